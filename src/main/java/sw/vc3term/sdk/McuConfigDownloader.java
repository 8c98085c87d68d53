/*
 * Logs in to a server (called MCU in the log messages) over TCP port 263 and copies the terminal
 * configuration it returns into the caller's Logger.UAData. downloadConfig sends the seven command
 * types in numeric order, opening a new connection for each one. For each command, buildCommand
 * fills cmdBuf/cmdLen, the reply is read into rcvBuf/rcvLen, and parseResponse sends it to a
 * per-command parser that reads those same instance buffers. The parsers use cmdLen as an offset
 * into the reply, so building, sending, reading and parsing must stay in that order for the same
 * command. The static methods each make one request with their own 64-byte buffers, and share only
 * TAG and closeQuietly with the rest.
 */
package sw.vc3term.sdk;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;

import sw.pub.LogFile;
import sw.pub.PubCfg;
import sw.pub.PubFun;

/**
 * 从平台下载配置参数的类
 */
class McuConfigDownloader {
	
	private static final String TAG = "UADownCfg";

	/**
	 * Command indexes; downloadConfig loops from 0 to CMD_COUNT-1, so this numbering is also the
	 * send order, and CMD_COUNT must stay one past the last command.
	 */
	private static final int CMD_LOGIN_HST = 0, CMD_LOGIN_INI = 1, CMD_LOGIN_COD = 2, CMD_LOGIN_VOI = 3, CMD_DOWNLOAD_PHONE_NUM = 4, CMD_LOGIN_RPT = 5, CMD_DOWNLOAD_UPDATE_SERVER = 6, CMD_COUNT = 7;
	
	/**
	 * Owned by the caller; the HST parser and the COD, update-server and connect steps write their
	 * results straight into it.
	 */
	private Logger.UAData uaData = null;
	/**
	 * Grows by doubling in appendByte/appendBytes; cmdLen counts the valid bytes, including the
	 * trailing zero written by buildCommand.
	 */
	private byte[] cmdBuf = new byte[64];
	private int cmdLen = 0;
	/**
	 * Fixed at 4096 bytes; a longer reply is cut off at 4096 and parsed as received.
	 */
	private byte[] rcvBuf = new byte[4096];
	private int rcvLen = 0;
	
	McuConfigDownloader(Logger.UAData uaData) {
		this.uaData = uaData;
	}
	
	/**
	 * Returns 0 when all seven commands succeed, otherwise the first failure: 3 empty user name,
	 * 13 bad address, 14 socket option error, 4 not connected, 2 connect error, 15 send/receive
	 * error, or any nonzero parser result.
	 */
	int downloadConfig() {
		
		if (uaData.userName == null || uaData.userName.length() == 0) {
			Logger.log(TAG, "用户名不能为空");
			return 3;
		}
		
		int result = 0;
		InetSocketAddress mcuAddr;
		try {
			// The constructor throws IllegalArgumentException for a null host; a host that cannot
			// be resolved is not caught here and surfaces as an IOException from connect (code 2).
			mcuAddr = new InetSocketAddress(uaData.mcuIP, 263);
		} catch (IllegalArgumentException ex) {
			Logger.log(TAG, "无效的MCU地址[" + uaData.mcuIP + "]");
			return 13;
		}
		
		for (int cmdtype = 0; cmdtype < CMD_COUNT; ++cmdtype) {
			// A fresh socket per command; no connection is reused between commands.
			Socket sock = new Socket();
			try {
				sock.setTcpNoDelay(true);
				// 5000 ms read timeout; a read that times out throws SocketTimeoutException, an
				// IOException, so it is reported as code 15.
				sock.setSoTimeout(5000);
			} catch (IOException ex) {
				Logger.log(TAG, "SOCKET设置失败|" + ex.toString());
				closeQuietly(sock);
				return 14;
			}
			
			try {
				sock.connect(mcuAddr);
				if (sock.isConnected() == false) {
					Logger.log(TAG, "连接MCU超时");
					closeQuietly(sock);
					return 4;
				}
				if (cmdtype == CMD_LOGIN_HST) {
					InetSocketAddress locAddr = (InetSocketAddress)sock.getLocalSocketAddress();
					byte[] ip = locAddr.getAddress().getAddress();
					if (ip.length == 4) {
						uaData.localIp = String.format("%d.%d.%d.%d", ip[0] & 0xFF, ip[1] & 0xFF, ip[2] & 0xFF, ip[3] & 0xFF);
						if (PubCfg.localIP.equals("0.0.0.0")) {
							PubCfg.localIP = uaData.localIp;
						}
						uaData.mediaId = (ip[0] & 0xFF) | ((ip[1] & 0xFF)<<8) | ((ip[2] & 0xFF)<<16) | ((ip[3] & 0xFF)<<24);
					}
					Logger.log(TAG, "已连接MCU, localaddr:" + locAddr);
				}
			} catch (IOException ex) {
				Logger.log(TAG, "连接MCU失败|" + ex.toString());
				closeQuietly(sock);
				return 2;
			}
			// Reset before each read so the parser sees only the current reply.
			rcvLen = 0;
			try {
				buildCommand(cmdtype);
				DataOutputStream out = new DataOutputStream(sock.getOutputStream());
				DataInputStream in = new DataInputStream(sock.getInputStream());
				out.write(cmdBuf, 0, cmdLen);
				// Reading stops at end of stream (-1), when the last byte received is zero, or
				// when the buffer is full. If the first read returns -1, the short-circuit on
				// count <= 0 keeps rcvBuf[rcvLen - 1] from being read at index -1.
				while (rcvLen < rcvBuf.length) {
					int count = in.read(rcvBuf, rcvLen, rcvBuf.length - rcvLen);
					if (count > 0) rcvLen += count;
					if (count <= 0 || rcvBuf[rcvLen - 1] == 0) break;
				}
			} catch (IOException ex) {
				Logger.log(TAG, "接收配置失败[" + cmdtype + "]|" + ex.toString());
				closeQuietly(sock);
				return 15;
			}
			// The socket is closed before parsing, because the parsers work only on the in-memory
			// buffers.
			closeSocket(sock);
			int nRet = parseResponse(cmdtype);
			if (nRet != 0) {
				return nRet;
			}
		}
		return result;
	}
	
	/**
	 * Shuts down both directions and then closes. Any IOException is printed and not passed on, so
	 * downloadConfig continues to parsing.
	 */
	private void closeSocket(Socket sock){
		if (sock != null){
			try {
				sock.shutdownInput();
				sock.shutdownOutput();
				sock.close();
			} catch (IOException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plain close used on error paths; it accepts null, and exceptions are only printed.
	 */
	private static void closeQuietly(Socket sock) {
		if (sock != null) {
			try {
				sock.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the request in cmdBuf as GBK bytes. HST: keyword, user name, 0x40, scrambled
	 * password, 0x00, 0x40, local IP. INI/COD/VOI: keyword and user name. The other three: keyword
	 * only. Every command then ends with one zero byte. A null string adds no bytes.
	 */
	private void buildCommand(int cmdType) {
		cmdLen = 0;
		if (cmdType == CMD_LOGIN_HST) {
			appendString("logingetinfoHST");
			appendString(uaData.userName);
			appendByte((byte)0x40);
			int pwdBegin = cmdLen;
			appendString(uaData.password);
			// the password bytes are scrambled before sending
			for (int i=pwdBegin; i<cmdLen; ++i) {
				// Each password byte becomes 0x9e minus its unsigned value, plus 1 at odd offsets
				// from pwdBegin. For example, 'a' (0x61) becomes 0x3d at offset 0 and 0x3e at
				// offset 1.
				cmdBuf[i] = (byte)(0x9e - (cmdBuf[i] & 0xFF) + ((i - pwdBegin) % 2));
			}
			appendByte((byte)0x00);
			appendByte((byte)0x40);
			appendString(uaData.localIp);
		}
		else if (cmdType == CMD_LOGIN_INI) {
			appendString("logingetinfoINI");
			appendString(uaData.userName);
		}

		else if (cmdType == CMD_LOGIN_COD) {
			appendString("logingetinfoCOD");
			appendString(uaData.userName);
		}
		else if (cmdType == CMD_LOGIN_VOI) {
			appendString("logingetinfoVOI");
			appendString(uaData.userName);
		}else if (cmdType == CMD_DOWNLOAD_PHONE_NUM) {
			appendString("downloadallphonenuminfo");
		}else if (cmdType == CMD_LOGIN_RPT) {
			appendString("logingetinfoRPT");
		}else if (cmdType == CMD_DOWNLOAD_UPDATE_SERVER) {
			appendString("downloadupdateserverip");
		}

		appendByte((byte)0x00);
	}

	/**
	 * Doubles the array when it is full (64 to 128), so single-byte appends never overflow.
	 */
	private void appendByte(byte value) {
		if (cmdLen >= cmdBuf.length) {
			cmdBuf = Arrays.copyOf(cmdBuf, cmdBuf.length * 2);
		}
		cmdBuf[cmdLen] = value;
		++cmdLen;
	}
	private void appendBytes(byte[] src) {
		if (src != null && src.length > 0) {
			// Grows to the larger of double the size or the exact size needed. For example, cmdLen
			// 60 plus 100 bytes on a 64-byte array gives max(128, 160) = 160.
			if (cmdLen + src.length > cmdBuf.length) {
				cmdBuf = Arrays.copyOf(cmdBuf, Math.max(cmdBuf.length * 2, cmdLen + src.length));
			}
			System.arraycopy(src, 0, cmdBuf, cmdLen, src.length);
			cmdLen += src.length;
		}
	}
	private void appendString(String src) {
		if (src != null) {
			try {
				// If GBK is unsupported, the stack trace is printed and the field is left out of
				// the command without any error.
				byte[] bytes = src.getBytes("GBK");
				appendBytes(bytes);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the reply to the parser for its command; an unknown type returns 0, which lets
	 * downloadConfig continue.
	 */
	private int parseResponse(int cmdType) {
		int rt = 0;
		if (cmdType == CMD_LOGIN_HST) {
			rt = parseLoginInfo();
		} else if (cmdType == CMD_LOGIN_INI) {
			rt = parseIniResponse();
		} else if (cmdType == CMD_LOGIN_COD) {
			rt = parseCodResponse();
		} else if (cmdType == CMD_LOGIN_VOI) {
			rt = saveVoipInfo();
		}else if (cmdType == CMD_DOWNLOAD_PHONE_NUM) {
			rt = parsePhoneNumInfo();
		}else if (cmdType == CMD_LOGIN_RPT) {
			rt = parseRptResponse();
		}else if (cmdType == CMD_DOWNLOAD_UPDATE_SERVER) {
			rt = parseUpdateServer();
		}
		return rt;
	}

	/**
	 * Decodes the HST reply. It first scans forward, no further than cmdLen and rcvLen-1, to the
	 * first "//" or zero byte. Comment lines are skipped with PubFun.Text, and a -1 from
	 * getLineEnd/jumpLines is treated as a truncated reply (code 16).
	 */
	private int parseLoginInfo() {
		int result = 0;
		PubFun.Text txt = new PubFun.Text();
		txt.setText(rcvBuf, 0, rcvLen);
		int nLineHead = 0;
		while (nLineHead < cmdLen && nLineHead < rcvLen - 1
				&& (rcvBuf[nLineHead] != '/' || rcvBuf[nLineHead + 1] != '/')
				&& rcvBuf[nLineHead] != 0) {
			++nLineHead;
		}
		try {
			nLineHead = txt.jumpCommentLines(nLineHead, "//");
			int nLineTail = txt.getLineEnd(nLineHead);
			if (nLineTail == -1) {
				return 16;
			}
			// A zero byte here marks an error reply: an optional space, then a number mapped 2→5,
			// 11→6, 12→10, 13→11, 14→9, 15→7, 16→8, and anything else →12. lineLen leaves off the
			// line's last byte.
			if (rcvBuf[nLineHead] == 0) {
				// the server answered with an error code
				++nLineHead;
				if (rcvBuf[nLineHead] == ' ')
					++nLineHead;
				int lineLen = nLineTail - nLineHead - 1;
				String sLine = new String(rcvBuf, nLineHead, lineLen, "GBK");
				int nErrorCode = PubFun.Num.parseInt(sLine, 0);
				result = (2 == nErrorCode ? 5 : (11 == nErrorCode ? 6 : (12 == nErrorCode ? 10 : (13 == nErrorCode ? 11 : (14 == nErrorCode ? 9
						: (15 == nErrorCode ? 7:
							(16 == nErrorCode ? 8:
								12)))))));
			} else {
				// The first data line is split on whitespace and used only when it has exactly 11
				// tokens. Tokens 3 and 9 are not read, and token 5 is only compared with termType
				// and logged. With any other count the line is skipped, but parsing goes on.
				String sLine = new String(rcvBuf, nLineHead, nLineTail - nLineHead, "GBK");
				String[] items = sLine.split("[ \t\r\n]+");
				if (items != null && items.length == 11) {
					PubFun.Str.putString(uaData.termCfg.termName, 0, items[0], "GBK");
					// An address sent by the server that differs from the one seen locally
					// replaces localIp, and mediaId is repacked the same way as in downloadConfig.
					// This assumes a four-part dotted address.
					if (items[1]!=null && items[1].compareTo(uaData.localIp) != 0 && items[1].compareTo("0.0.0.0") != 0) {
						Logger.log(TAG, "主机的实际IP与MCU上配置的值不一致");
						uaData.localIp = items[1];
						int start = 0;
						int end = uaData.localIp.indexOf('.', start);
						byte octet1 = (byte)Integer.parseInt(uaData.localIp.substring(start, end));
						start = end + 1;
						end = uaData.localIp.indexOf('.', start);
						byte octet2 = (byte)Integer.parseInt(uaData.localIp.substring(start, end));
						start = end + 1;
						end = uaData.localIp.indexOf('.', start);
						byte octet3 = (byte)Integer.parseInt(uaData.localIp.substring(start, end));
						start = end + 1;
						byte octet4 = (byte)Integer.parseInt(uaData.localIp.substring(start));
						uaData.mediaId = (octet1 & 0xff) + ((octet2 & 0xff)<<8) + ((octet3 & 0xff)<<16) + ((octet4 & 0xff)<<24);
					}
					PubFun.Str.putString(uaData.termCfg.termAlias, 0, items[2], "GBK");
					PubFun.Str.putString(uaData.termCfg.termDisplayName, 0, items[2], "GBK");
					PubFun.Str.putString(uaData.termCfg.devCfg.devName, 0, items[4], "GBK");
					byte termType = (byte)PubFun.Num.parseInt(items[5], 0);
					if (termType != uaData.termCfg.termType) {
						Logger.log(TAG, "终端注册类型与MCU上配置的类型不一致");
					}
					uaData.termCfg.termOption = (byte)PubFun.Num.parseInt(items[6], 0);
					uaData.loginParam = PubFun.Num.parseInt(items[7], 0);
					uaData.loginFlag = (byte)PubFun.Num.parseInt(items[8], 0);
					uaData.termCfg.devCfg.devType = (byte)PubFun.Num.parseInt(items[10], 0);
					// The encoder type follows devType only when no encoder IP is set, the same
					// condition that gates parseCodResponse.
					if (uaData.encoderCfg.ip == null || uaData.encoderCfg.ip.compareTo("0.0.0.0") == 0 || uaData.encoderCfg.ip.compareTo("") == 0) {
						uaData.encoderCfg.type = uaData.termCfg.devCfg.devType;
					}
				}
				nLineHead = txt.jumpCommentLines(nLineTail, "//");
				nLineTail = txt.getLineEnd(nLineHead);
				if (nLineTail == -1) {
					return 16;
				}
				// The single-line fields below drop the last two bytes of each line, which the
				// code treats as the line terminator, before decoding.
				uaData.loginExtraLine = new String(rcvBuf, nLineHead, nLineTail - nLineHead - 2, "GBK");
				nLineHead = txt.jumpCommentLines(nLineTail, "//");
				nLineTail = txt.getLineEnd(nLineHead);
				if (nLineTail == -1) {
					return 16;
				}
				new String(rcvBuf, nLineHead, nLineTail - nLineHead - 2, "GBK");
				nLineHead = txt.jumpCommentLines(nLineTail, "//");
				nLineTail = txt.getLineEnd(nLineHead);
				if (nLineTail == -1) {
					return 16;
				}
				String sLine1 = new String(rcvBuf, nLineHead, nLineTail - nLineHead - 2, "GBK");
				// Parsed values are cast to byte, so numbers above 127 wrap; for example, 200 is
				// stored as -56.
				uaData.termCfg.devCfg.firstOption = (byte)PubFun.Num.parseInt(sLine1, 0);
				nLineHead = txt.jumpCommentLines(nLineTail, "//");
				nLineTail = txt.getLineEnd(nLineHead);
				if (nLineTail == -1) {
					return 16;
				}
				String sLine2 = new String(rcvBuf, nLineHead, nLineTail - nLineHead - 2, "GBK");
				uaData.termCfg.devCfg.secondOption = (byte)PubFun.Num.parseInt(sLine2, 0);
				nLineHead = txt.jumpCommentLines(nLineTail, "//");
				nLineTail = txt.getLineEnd(nLineHead);
				if (nLineTail == -1) {
					return 16;
				}
				String sLine3 = new String(rcvBuf, nLineHead, nLineTail - nLineHead - 2, "GBK");
				uaData.termCfg.devCfg.thirdOption = (byte)PubFun.Num.parseInt(sLine3, 0);
				nLineHead = txt.jumpCommentLines(nLineTail, "//");
				// Three 16-line blocks follow in order: slot names, slot values, slot flags.
				// Splitting on runs of CR/LF merges blank lines, so a block is applied only when
				// it yields exactly 16 items; otherwise the fields are left as they were.
				int nLineNextBlock = txt.jumpLines(nLineHead, 16);
				if (nLineNextBlock == -1) {
					return 16;
				}
				String sLine4 = new String(rcvBuf, nLineHead, nLineNextBlock - nLineHead, "GBK");
				items = sLine4.split("[\r\n]+");
				if (items != null && items.length == 16) {
					for (int i = 0; i < 16; ++i) {
						PubFun.Str.putString(uaData.termCfg.devCfg.slotNames[i], 0, items[i], "GBK");
					}
				}
				nLineHead = txt.jumpCommentLines(nLineNextBlock, "//");
				nLineNextBlock = txt.jumpLines(nLineHead, 16);
				if (nLineNextBlock == -1) {
					return 16;
				}
				String sLine5 = new String(rcvBuf, nLineHead, nLineNextBlock - nLineHead, "GBK");
				items = sLine5.split("[\r\n]+");
				if (items != null && items.length == 16) {
					for (int i = 0; i < 16; ++i) {
						uaData.termCfg.devCfg.slotValues[i] = (byte)PubFun.Num.parseInt(items[i], 0);
					}
				}
				nLineHead = txt.jumpCommentLines(nLineNextBlock, "//");
				nLineNextBlock = txt.jumpLines(nLineHead, 16);
				if (nLineNextBlock == -1) {
					return 16;
				}
				String sLine6 = new String(rcvBuf, nLineHead, nLineNextBlock - nLineHead, "GBK");
				items = sLine6.split("[\r\n]+");
				if (items != null && items.length == 16) {
					for (int i = 0; i < 16; ++i) {
						uaData.termCfg.devCfg.slotFlags[i] = (byte)PubFun.Num.parseInt(items[i], 0);
					}
				}
				nLineHead = txt.jumpCommentLines(nLineNextBlock, "//");
				// The last section runs to rcvLen-1, which excludes the final byte. Token 0 is
				// only checked against subType, token 1 is ignored, and tokens 2 and 3 are applied
				// only when present.
				nLineNextBlock = rcvLen -1;
				if (nLineHead == -1 || nLineHead >= rcvLen) {
					return 16;
				}
				String sLine7 = new String(rcvBuf, nLineHead, nLineNextBlock - nLineHead, "GBK");
				items = sLine7.split("[ \t\r\n]+");
				if (items != null) {
					byte subtype = 0;
					if (items.length >= 1) {
						subtype = (byte)PubFun.Num.parseInt(items[0], 0);
						if (subtype != uaData.termCfg.subCfg.subType) {
							Logger.log(TAG, "终端注册子类型与MCU上配置的子类型不一致");
						}
					}
					if (items.length >= 3) {
						uaData.termCfg.subCfg.subValue = PubFun.Num.parseInt(items[2], 0);
					}
					if (items.length >= 4) {
						uaData.termCfg.extCfg.extValue = PubFun.Num.parseInt(items[3], 0);
					}
				}
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			// A missing GBK charset turns the whole parse into code 16, keeping any fields already
			// written.
			result = 16;
		}
		return result;
	}

	private int parseIniResponse(){
		return 0;
	}
	private int parseCodResponse(){
		if (uaData.encoderCfg.ip == null || uaData.encoderCfg.ip.compareTo("0.0.0.0") == 0 || uaData.encoderCfg.ip.compareTo("") == 0) {
			try{
				String[] items = new String(rcvBuf, cmdLen-1, rcvLen-cmdLen, "GBK").split("[ \r\n]+");
				if (items != null && items.length > 0) {
					for (int i=0; i<items.length; ++i) {
						String[] keyvalues = items[i].split("[ =]+");
						if (keyvalues != null && keyvalues.length == 2 && !keyvalues[0].isEmpty()) {
							if (keyvalues[0].compareToIgnoreCase("Channel") == 0) {
								uaData.encoderCfg.channel = PubFun.Num.parseInt(keyvalues[1], 0);
							}
							else if (keyvalues[0].compareToIgnoreCase("EncoderIP") == 0) {
								uaData.encoderCfg.ip = keyvalues[1];
							}
							else if (keyvalues[0].compareToIgnoreCase("EncoderName") == 0) {
								uaData.encoderCfg.name = keyvalues[1];
							}
							else if (keyvalues[0].compareToIgnoreCase("Password") == 0) {
								uaData.encoderCfg.password = keyvalues[1];
							}
							else if (keyvalues[0].compareToIgnoreCase("UserName") == 0) {
								uaData.encoderCfg.user = keyvalues[1];
							}
						}
					}
					// For encoder type 35, the name codes "8", "30" and "3" are replaced by fixed
					// stream paths, "/stream" and an empty string; other names are kept.
					if (uaData.encoderCfg.type == 35) {
						if (uaData.encoderCfg.name.compareTo("8") == 0) {
							uaData.encoderCfg.name = "/onvif-media/media.amp?profile=profile_1_h264&sessiontimeout=60&streamtype=unicast";
						}
						else if (uaData.encoderCfg.name.compareTo("30") == 0) {
							uaData.encoderCfg.name = "/stream";
						}
						else if(uaData.encoderCfg.name.compareTo("3") == 0){
							uaData.encoderCfg.name = "";
						}
					}
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
		return 0;
	}
	/**
	 * Saves the VOI reply as voipinfo.txt under SWConfig on external storage. It returns -1 only
	 * when nothing was received, which ends downloadConfig with -1. Unmounted storage skips
	 * writing, and exceptions are logged and give 0.
	 */
	private int saveVoipInfo(){
	    if(rcvLen <= 0 ) {
            return -1;
	    }
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/SWConfig");
                if (!dirFile.exists()) {
                    // The mkdir result is not checked; if the directory is missing,
                    // FileOutputStream throws and the outer catch logs it.
                    dirFile.mkdir();
                }
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/SWConfig/" + "voipinfo.txt";
                DataOutputStream filestm = new DataOutputStream(new FileOutputStream(fileName));
                try {
                    int nCount = 0;
                    int nFileLen = 0;
                    // the file content ends after the third CRLF
                    for (int i = 0; i < rcvBuf.length - 2 && i < rcvLen - 2; ++i) {
                        if (rcvBuf[i] == 0x0D && rcvBuf[i + 1] == 0x0A) {
                            if (++nCount == 3) {
                                nFileLen = i + 2;
                                break;
                            }
                        }
                    }
                    if (nFileLen > cmdLen) {
                        filestm.write(rcvBuf, cmdLen-1, nFileLen - cmdLen);
                    }
                } finally {
                    filestm.close();
                }
            }
        }catch (Exception ex){
	        LogFile.i(TAG, ex.toString());
        }
		return 0;
	}
	private int parsePhoneNumInfo(){
		return 0;
	}
	private int parseRptResponse(){
		return 0;
	}

	/**
	 * Takes the bytes from cmdLen up to rcvLen-3, dropping the last three. For example, rcvLen 40
	 * and cmdLen 24 give 13 characters. A negative length throws, is printed, and leaves
	 * updateServerIp unchanged.
	 */
	private int parseUpdateServer(){
		try {
			uaData.updateServerIp = new String(rcvBuf, cmdLen, rcvLen - cmdLen - 3, "GBK");
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return 0;
	}

    /**
     * Returns 0 only when the reply's first byte is neither '0' nor zero. It returns -1 for null
     * or empty input, failed connects, negative replies and any exception.
     */
    static int changePassword(String mcuIP, String username, String pwdOld, String pwdNew){
		int result = -1;
		if (mcuIP == null || username == null || username.length() == 0) {
			return result;
		}
		Socket sock = null;
		try
		{
			byte[] pwdOldBytes = pwdOld.getBytes("GBK");
			byte[] pwdNewBytes = pwdNew.getBytes("GBK");
			for(int i=0; i<pwdOldBytes.length; ++i)
			{
				// Same formula as buildCommand but applied to the signed byte; the & 0xFF and the
				// byte cast keep only the low eight bits, so both loops produce the same bytes.
				pwdOldBytes[i] = (byte)(0x9e - pwdOldBytes[i] + (i % 2) & 0xFF);
			}
			for(int i=0; i<pwdNewBytes.length; ++i)
			{
				pwdNewBytes[i] = (byte)(0x9e - pwdNewBytes[i] + (i % 2) & 0xFF);
			}
			// The keyword, user name, tabs and both passwords must fit in 64 bytes; otherwise an
			// index write or arraycopy throws, and the catch returns -1.
			byte[] changeCmd = new byte[64];
			int end = 0;
			// Each putString count is reduced by one before being added, so the next field starts
			// one byte before the reported count.
			end += PubFun.Str.putString(changeCmd, end, "modifyuserpassword", "GBK") - 1;
			end += PubFun.Str.putString(changeCmd, end, username, "GBK") - 1;
			changeCmd[end++] = '\t';
			System.arraycopy(pwdOldBytes, 0, changeCmd, end, pwdOldBytes.length);
			end += pwdOldBytes.length;
			changeCmd[end++] = '\t';
			System.arraycopy(pwdNewBytes, 0, changeCmd, end, pwdNewBytes.length);
			end += pwdNewBytes.length;
			changeCmd[end++] = '\0';

			InetSocketAddress mcuAddr = new InetSocketAddress(mcuIP, 263);

			sock = new Socket();
			// Linger is disabled, so close returns without waiting for unsent data.
			sock.setSoLinger(false, 0);
			sock.setTcpNoDelay(true);
			sock.setSoTimeout(5000);
			sock.connect(mcuAddr);
			if (sock.isConnected() == false) {
				sock.close();
				return result;
			}
			DataOutputStream out = new DataOutputStream(sock.getOutputStream());
			DataInputStream in = new DataInputStream(sock.getInputStream());
			out.write(changeCmd, 0, end);
			byte[] rcvBuf = new byte[64];
			int rcvSize = 0;
			// Same end rule as downloadConfig, but capped at 64 bytes.
			while (rcvSize < rcvBuf.length) {
				int count = in.read(rcvBuf, rcvSize, rcvBuf.length - rcvSize);
				if (count > 0) rcvSize += count;
				if (count <= 0 || rcvBuf[rcvSize - 1] == 0) break;
			}
			sock.close();
			if (rcvSize > 0 && rcvBuf[0] != '0' && rcvBuf[0] != 0) {
				result = 0;
			}
			else {
				result = -1;
			}
		} catch (SocketException ex) {
				Logger.log(TAG, "修改密码异常|" + ex.toString());
				ex.printStackTrace();
				closeQuietly(sock);
		} catch (Exception ex) {
				Logger.log(TAG, "修改密码异常|" + ex.toString());
				ex.printStackTrace();
				closeQuietly(sock);
		}
		return result;
    }

	/**
	 * Sends "getdemoaccount" and parses a reply such as "name=guest&pwd=1234" into NameAndPSW[0]
	 * and NameAndPSW[1]; the array needs at least two elements. Returns 0 only when the '=', '&',
	 * '=' sequence is found, and -1 otherwise.
	 */
	static int fetchDemoAccount(String mcuIP, String[] NameAndPSW){
        int result = -1;
        if (mcuIP == null) {
            return result;
        }
        Socket sock = null;
        try
        {
        	byte[] Cmd = new byte[64];
			// No -1 adjustment here, so every byte putString counted is sent.
			int nLen = PubFun.Str.putString(Cmd, 0, "getdemoaccount", "GBK");

            InetSocketAddress mcuAddr = new InetSocketAddress(mcuIP, 263);

            sock = new Socket();
            sock.setSoLinger(false, 0);
            sock.setTcpNoDelay(true);
            sock.setSoTimeout(5000);
            sock.connect(mcuAddr);
            if (sock.isConnected() == false) {
                sock.close();
                return result;
            }
            DataOutputStream out = new DataOutputStream(sock.getOutputStream());
            DataInputStream in = new DataInputStream(sock.getInputStream());
            out.write(Cmd, 0, nLen);
            byte[] rcvBuf = new byte[64];
            int rcvSize = 0;
            while (rcvSize < rcvBuf.length) {
                int count = in.read(rcvBuf, rcvSize, rcvBuf.length - rcvSize);
                if (count > 0) rcvSize += count;
                if (count <= 0 || rcvBuf[rcvSize - 1] == 0) break;
            }
            sock.close();
            if (rcvSize > 0 && rcvBuf[0] != '0' && rcvBuf[0] != 0) {
            	// reply format: name=<account>&pwd=<password>
            	String strRcvBuf = new String(rcvBuf,"GBK");
                int nStart = 0;
                int nEnd = strRcvBuf.indexOf('=',nStart);
                if(nEnd < 0){
                	return result;
                }
            	nStart = nEnd+1;
                nEnd = strRcvBuf.indexOf('&',nStart);
                if(nEnd < 0){
                    return result;
                }
                NameAndPSW[0] = strRcvBuf.substring(nStart, nEnd);

                nStart = nEnd+1;
                nEnd = strRcvBuf.indexOf('=',nStart);
                if(nEnd < 0){
                    return result;
                }
                nStart = nEnd+1;
                if(nStart < 0){
                    return result;
                }
                nEnd = strRcvBuf.indexOf(0,nStart);
                if(nEnd - nStart > 0)
                    NameAndPSW[1] = strRcvBuf.substring(nStart, nEnd);
                else
                	NameAndPSW[1] = new String("");

                return 0;
            }
            else {
                return result;
            }
        } catch (SocketException ex) {
            Logger.log(TAG, "获取测试账号异常|" +ex.toString());
            ex.printStackTrace();
            closeQuietly(sock);
        } catch (Exception ex) {
            Logger.log(TAG, "获取测试账号异常|" +ex.toString());
            ex.printStackTrace();
            closeQuietly(sock);
        }
        return result;
    }

    /**
     * Returns null for a null address, a failed connect, a reply of 15 bytes or fewer, or one
     * starting with '0' or a zero byte. Otherwise it returns the text from index 14 with the last
     * byte dropped; for example, rcvSize 34 gives 19 characters.
     */
    static String fetchServerTime(String mcuIP) {
		if (mcuIP == null) {
			return null;
		}
		Socket sock = null;
		try {
			byte[] Cmd = new byte[64];
			int nLen = PubFun.Str.putString(Cmd, 0, "getservertime", "GBK");
			InetSocketAddress mcuAddr = new InetSocketAddress(mcuIP, 263);
			sock = new Socket();
			sock.setSoLinger(false, 0);
			sock.setTcpNoDelay(true);
			sock.setSoTimeout(5000);
			sock.connect(mcuAddr);
			if (sock.isConnected() == false) {
				sock.close();
				return null;
			}
			DataOutputStream out = new DataOutputStream(sock.getOutputStream());
			DataInputStream in = new DataInputStream(sock.getInputStream());
			out.write(Cmd, 0, nLen);
			byte[] rcvBuf = new byte[64];
			int rcvSize = 0;
			// Same read loop as the other requests: it stops at end of stream, at a trailing zero
			// byte, or after 64 bytes.
			while (rcvSize < rcvBuf.length) {
				int count = in.read(rcvBuf, rcvSize, rcvBuf.length - rcvSize);
				if (count > 0) rcvSize += count;
				if (count <= 0 || rcvBuf[rcvSize - 1] == 0) break;
			}
			sock.close();
			if (rcvSize > 15 && rcvBuf[0] != '0' && rcvBuf[0] != 0) {
				return new String(rcvBuf, 14, rcvSize - 15, "GBK");
			} else {
				return null;
			}
		} catch (SocketException ex) {
			Logger.log(TAG, "getServerTime socket 异常|" + ex.toString());
			ex.printStackTrace();
			closeQuietly(sock);
		} catch (Exception ex) {
			Logger.log(TAG, "getServerTime 异常|" + ex.toString());
			ex.printStackTrace();
			closeQuietly(sock);
		}
		return null;
	}
    
}
