// Stand-in for the small-video-record library (not served by any registry): the automatic bit-rate mode.
package com.zero.smallvideorecord.model;

public class AutoVBRMode {
}
