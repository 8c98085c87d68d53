package com.dalvonix.emapp.guard.model;

/**
 * A page of major events as v1/gud/getGudEnv returns it; nothing reads its fields.
 */
public class GudEventSearchResult {
}
