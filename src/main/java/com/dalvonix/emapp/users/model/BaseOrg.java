/*
 * Empty shared supertype that OrgManager and Organization both extend.
 */
package com.dalvonix.emapp.users.model;

public class BaseOrg {
}
