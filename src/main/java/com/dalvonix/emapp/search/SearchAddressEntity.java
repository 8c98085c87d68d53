package com.dalvonix.emapp.search;

/**
 * An address match as v1/empdoc/searchAddress returns it; nothing reads its fields.
 */
public class SearchAddressEntity {
}
