// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): the SDK's exception.
package com.sangfor.ssl;

public class SFException extends Exception {
}
