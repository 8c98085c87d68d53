// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): a login error code.
package com.sangfor.ssl.common;

public class ErrorCode {
}
