/*
 * Declares an empty class with no members or behavior.
 */
package com.dalvonix.emapp.model;

public class UserEventType {
}
