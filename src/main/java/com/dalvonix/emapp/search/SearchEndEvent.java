/*
 * Empty type carrying no data; SearchActivity neither posts nor subscribes to it.
 */
package com.dalvonix.emapp.search;

public class SearchEndEvent {
}
