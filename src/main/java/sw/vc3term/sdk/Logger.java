package sw.vc3term.sdk;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Semaphore;

import sw.pub.LogFile;

class Logger {
	static void log(String tag, String info) {
		LogFile.i(tag, info);
	}
	
	static class Codes {
		static final int CODE_0  = 0;
		static final int CODE_1  = 1;
		static final int CODE_2  = 2;
		static final int CODE_3  = 3;
		static final int CODE_4  = 4;
		static final int CODE_5  = 5;
		static final int CODE_6  = 6;
		static final int CODE_7  = 7;
		static final int CODE_8  = 8;
		static final int CODE_9  = 9;
		static final int CODE_10 = 10;
		static final int CODE_11 = 11;
		static final int CODE_12 = 12;
		static final int CODE_13 = 13;
		static final int CODE_14 = 14;
		static final int CODE_15 = 15;
		static final int CODE_16 = 16;
		static final int CODE_17 = 17;
		static final int CODE_18 = 18;
		static final int CODE_19 = 19;
		static final int CODE_20 = 20;
		static final int CODE_21 = 21;
		static final int CODE_22 = 22;
		static final int CODE_23 = 23;
		static final int CODE_24 = 24;
	}

	/** 封包构造器 */
	static class FunPacket {
		static final int SIZE		= 256;
		
		ByteBuffer				buf = ByteBuffer.allocate(SIZE);
		boolean					extended = false;

		/** 开启封包 */
		void begin(boolean extended, boolean needBack) {
			this.extended = extended;
			// Clear resets the position but keeps any capacity gained from earlier growth.
			buf.order(ByteOrder.LITTLE_ENDIAN);
			((Buffer) buf).clear();
			put((byte)0xfe); //first flag
			put((byte)0xfe); //second flag, 2 flags is const
			// The flag goes in as a 4-byte int, so bytes 2-5 hold it and the length short lands at
			// offset 6.
			put(needBack ? 1 : 0);
			put((short)0);
			if (extended) {
				put(0);
			}
		}
		
		/** 结束封包：写入长度字段 */
		void end() {
			if (extended) {
				// The length counts from its own field to the end, with the field included.
				// Example: 12 header bytes plus 20 body bytes leave position 32, so 24 is stored.
				// The short at offset 6 stays 0.
				buf.putInt(8, buf.position() - 8);
			} else {
				// Example: 8 header bytes plus 10 body bytes leave position 18, so 12 is stored at
				// offset 6.
				this.buf.putShort(6, (short)(buf.position() - 6));
			}
		}
		
		/** 取得封包缓冲对象 */
		ByteBuffer pack() {
			// Growth in ensure replaces the buffer object, so fetch it after end instead of
			// keeping an earlier reference.
			return this.buf;
		}

		void put(byte b) {
			ensure(1);
			buf.put(b);
		}
		
		void put(short s) {
			ensure(2);
			buf.putShort(s);
		}
		
		void put(int i) {
			ensure(4);
			buf.putInt(i);
		}
		
		void put(byte[] bs) {
			ensure(bs.length);
			buf.put(bs);
		}
		
		void put(String s) {
			byte[] bs = null;
			if (s != null) {
				try {
					bs = s.getBytes("GBK");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
			// A null string, or GBK being unavailable, still writes the trailing 0 byte.
			ensure(bs == null ? 1 : bs.length + 1);
			if (bs != null) {
				buf.put(bs);
			}
			buf.put((byte)0);
		}

		private void ensure(int sizeAdd) {
			int newSize = buf.position() + sizeAdd;
			if (newSize > buf.capacity()) {
				// This rounds up to a multiple of SIZE. Example: position 250 plus 10 gives 260,
				// so the capacity becomes 512.
				int newCap = (newSize + SIZE - 1) / SIZE * SIZE;
				ByteBuffer newPack = ByteBuffer.allocate(newCap);
				// A freshly allocated buffer is big-endian, so the order must be set again.
				newPack.order(ByteOrder.LITTLE_ENDIAN);
				System.arraycopy(buf.array(), 0, newPack.array(), 0, buf.position());
				((Buffer) newPack).position(buf.position());
				buf = newPack;
			}
		}
	}
	
	/** 登录配置 */
	static class LoginConfig {
		byte type = 0;
		String  ip = "0.0.0.0";
		String user = "admin";
		String password = "admin";
		String name = "";
		int channel = 0;
	}

	/** 报文包数据，共 1380 字节 */
	static class Packet {
		static final int SIZE		= 1380;

		byte mode;
		byte flagI;
		int valueJ;
		int valueK;
		int valueL;
		byte[] sessionKey = new byte[32];	// offset=0
		byte[] salt = new byte[32];			// offset=32
		byte[] hashA = new byte[32];		// offset=64
		byte[] hashB = new byte[32];		// offset=96
		byte[] authToken = new byte[16];	// offset=128
		Block112 seqBlock = new Block112();	// offset=144
		byte[] nonceI = new byte[16];		// offset=257
		byte[] nonceJ = new byte[16];		// offset=273
		byte[] keyK   = new byte[32];		// offset=289
		byte[] keyL   = new byte[32];		// offset=321
		byte[] keyM   = new byte[32];		// offset=353
		byte[] extra  = new byte[64];		// offset=385
		Status32     status	= new Status32();	// offset=449
		byte[] padP             = new byte[32];		// offset=481
		Header8      header		 = new Header8();	// offset=513
		byte[] digest           = new byte[20];		// offset=521
		byte[] iv               = new byte[16];		// offset=541
		byte[] sign             = new byte[32];		// offset=557
		Block20      block20     = new Block20();	// offset=589
		Block581     block581    = new Block581();	// offset=609
		byte[] blobW            = new byte[64];		// offset=1190
		byte[] blobX            = new byte[64];		// offset=1254
		byte byteY;											// offset=1318
		int countZ;											// offset=1319
		byte flagA, flagB, flagC, flagD, flagE, flagF;		// offset=1323,1324,1325,1326,1327,1328
		int valueG;											// offset=1329
		byte flagH;											// offset=1333
		byte[] tail = new byte[32];							// offset=1347
		byte kind = 99;										// offset=1379
		
		/**
		 * This writes exactly SIZE bytes in this order, which is the wire layout rather than the
		 * declaration order. It does not go through ensure, so the target needs that much room
		 * left. Multi-byte values follow the target's byte order. Arrays must keep their lengths
		 * or every later offset shifts.
		 */
		void writeTo(ByteBuffer buf) {
			buf.put(sessionKey);	// 0
			buf.put(salt);			// 32
			buf.put(hashA);			// 64
			buf.put(hashB);			// 96
			buf.put(authToken);		// 128
			seqBlock.writeTo(buf);	// 144
			buf.put(mode);			// 256
			buf.put(nonceI);		// 257
			buf.put(nonceJ);		// 273
			buf.put(keyK);			// 289
			buf.put(keyL);			// 321
			buf.put(keyM);			// 353
			buf.put(extra);			// 385
			status.writeTo(buf);	// 449
			buf.put(padP);			// 481
			header.writeTo(buf);	// 513
			buf.put(digest);		// 521
			buf.put(iv);			// 541
			buf.put(sign);			// 557
			block20.writeTo(buf);	// 589
			block581.writeTo(buf);	// 609
			buf.put(blobW);			// 1190
			buf.put(blobX);			// 1254
			buf.put(byteY);			// 1318
			buf.putInt(countZ);		// 1319
			buf.put(flagA);			// 1323
			buf.put(flagB);			// 1324
			buf.put(flagC);			// 1325
			buf.put(flagD);			// 1326
			buf.put(flagE);			// 1327
			buf.put(flagF);			// 1328
			buf.putInt(valueG);		// 1329
			buf.put(flagH);			// 1333
			buf.put(flagI);			// 1334
			buf.putInt(valueJ);		// 1335
			buf.putInt(valueK);		// 1339
			buf.putInt(valueL);		// 1343
			buf.put(tail);			// 1347
			buf.put(kind);			// 1379
		}
		
		class Block112 {
			static final int SIZE = 112;

			/**
			 * This equals 0x02000001, which goes out little-endian as bytes 01 00 00 02.
			 */
			int magic = 33554432 + 1;
			int seq;
			/**
			 * 8 bytes of magic and seq plus 104 body bytes make up the 112.
			 */
			byte[] body = new byte[Block112.SIZE - 8];
			
			void writeTo(ByteBuffer buf) {
				buf.putInt(magic);
				buf.putInt(seq);
				buf.put(body);
			}
		}
		
		class Status32 {
			static final int SIZE		= 32;

			int mem;
			int net;
			int disk;
			byte battery;
			double load;
			double temp;
			byte state;
			byte mode;
			byte flags;
			
			/**
			 * Only bit 0 changes; the other flag bits keep their values.
			 */
			void setBit0(boolean flag) {
				flags = (byte)(flag ? (flags | 0x01) : (flags & ~0x01));
			}
			void setBit1(boolean flag) {
				flags = (byte)(flag ? (flags | 0x02) : (flags & ~0x02));
			}
			void setBit2(boolean flag) {
				flags = (byte)(flag ? (flags | 0x04) : (flags & ~0x04));
			}
			void setBit3(boolean flag) {
				flags = (byte)(flag ? (flags | 0x08) : (flags & ~0x08));
			}
			
			boolean isBit0() {
				return ((flags & 0x01) != 0);
			}
			
			boolean isBit1() {
				return ((flags & 0x02) != 0);
			}
			
			boolean isBit2() {
				return ((flags & 0x04) != 0);
			}
			
			boolean isBit3() {
				return ((flags & 0x08) != 0);
			}
			
			/**
			 * The sizes add up as 4+4+4+1+8+8+1+1+1 = 32 bytes.
			 */
			void writeTo(ByteBuffer buf) {
				buf.putInt(mem);
				buf.putInt(net);
				buf.putInt(disk);
				buf.put(battery);
				buf.putDouble(load);
				buf.putDouble(temp);
				buf.put(state);
				buf.put(mode);
				buf.put(flags);
			}
		}
		
		class Header8 {
			static final int SIZE		= 8;

			short part1 = 0;
			short part2 = 0;
			short part3 = 0;
			short part4 = 0;
			
			void writeTo(ByteBuffer buf) {
				buf.putShort(part1);
				buf.putShort(part2);
				buf.putShort(part3);
				buf.putShort(part4);
			}
		}
		
		class Block20 {
			static final int SIZE		= 20;

			byte[] tag = new byte[2];
			byte[] flags = new byte[2];
			byte[] ipA = new byte[4];
			byte[] ipB = new byte[4];
			byte[] ipC = new byte[4];
			byte[] ipD = new byte[4];
			
			void setSupport(boolean support) {
			    flags[0] = (byte)(support ? (flags[0] | 0x08) : (flags[0] & ~0x08));
            }
			
			void writeTo(ByteBuffer buf) {
				buf.put(tag);
				buf.put(flags);
				buf.put(ipA);
				buf.put(ipB);
				buf.put(ipC);
				buf.put(ipD);
			}
		}
		
		class Block581 {
			static final int SIZE		= 581;

			byte kind;
			byte level;
			byte mask;
			byte reserved;
			byte[] id = new byte[32];
			byte[][] rows = new byte[16][32];
			byte[] hdr = new byte[16];
			byte[] tail = new byte[16];
			byte last;

			/**
			 * id is written ahead of the four single bytes: 32+4+16*32+16+16+1 = 581.
			 */
			void writeTo(ByteBuffer buf) {
				buf.put(id);
				buf.put(kind);
				buf.put(level);
				buf.put(mask);
				buf.put(reserved);
				for (int i = 0; i < rows.length; i++) {
					buf.put(rows[i]);
				}
				buf.put(hdr);
				buf.put(tail);
				buf.put(last);
			}
		}
	}
	
	/**
	 * The terminal packet sent at login, under the names its users fill in (nodeInfo for UaLink,
	 * regInfo for UAImpl, termCfg for McuConfigDownloader); writeTo puts them into the Packet
	 * layout.
	 */
	static class DeviceInfoPacket extends Packet {
		byte[] hostIp = sessionKey, localIp = salt, outerIp = hashA, account = hashB;
		byte[] extAccount = keyK, alias = keyL, callName = keyM, userName = sign;
		byte[] statusText = extra, dynamicState = padP, vsIP = iv;
		byte[] termName = blobW, termAlias = blobX, termDisplayName = tail;
		byte defaultMode, captureMode, flags, termType, termOption;
		MediaCaps mediaCaps = new MediaCaps();
		Bitrate bitrate = new Bitrate();
		CodecCaps codecCaps = new CodecCaps();
		SubCfg subCfg = new SubCfg(), extInfo = subCfg;
		ExtCfg extCfg = new ExtCfg();
		DevCfg devCfg = new DevCfg();

		@Override
		void writeTo(ByteBuffer buf) {
			mode = defaultMode; flagA = captureMode; flagB = flags; byteY = termType; flagC = termOption;
			flagD = subCfg.subType; valueJ = subCfg.subValue; valueK = extCfg.extValue;
			status.mode = (byte) mediaCaps.mode; status.state = (byte) mediaCaps.videoExt;
			status.battery = (byte) mediaCaps.audioExt; status.flags = (byte) mediaCaps.capMask;
			header.part1 = bitrate.videoEnc; header.part2 = bitrate.videoDec;
			header.part3 = bitrate.audioEnc; header.part4 = bitrate.audioDec;
			block581.kind = devCfg.devType; block581.level = devCfg.firstOption;
			block581.mask = devCfg.secondOption; block581.reserved = devCfg.thirdOption;
			super.writeTo(buf);
		}

		static class MediaCaps {
			int mode, videoExt, audioExt, capMask;
			void setVideo(boolean on) { capMask = on ? capMask | 0x01 : capMask & ~0x01; }
			void setAudio(boolean on) { capMask = on ? capMask | 0x02 : capMask & ~0x02; }
		}

		static class Bitrate {
			short videoEnc, videoDec, audioEnc, audioDec;
		}

		class CodecCaps {
			void setSupportH264Other(boolean support) { block20.setSupport(support); }
		}

		static class SubCfg {
			byte subType;
			int subValue;
		}

		static class ExtCfg {
			int extValue;
		}

		class DevCfg {
			byte devType, firstOption, secondOption, thirdOption;
			byte[] devName = block581.id, slotValues = block581.hdr, slotFlags = block581.tail;
			byte[][] slotNames = block581.rows;
		}
	}

	static class UAData extends UATypes.UAData {
		int port = 0;
		byte type = 0;
		int state = 0;
		int count = 0;
		int seq = 0;
		int status = 0;
		
		String localIp = "0.0.0.0";
		String remoteIp = "0.0.0.0";
		
		DeviceInfoPacket nodeInfo = new DeviceInfoPacket(), regInfo = nodeInfo, termCfg = nodeInfo;
		
		LoginConfig encoderCfg = new LoginConfig();
		
		/**
		 * The semaphore starts with no permits, so a waiter blocks until a release. Fair mode
		 * serves waiters first come, first served.
		 */
		Semaphore loginSignal = new Semaphore(0, true);

		String termName = null;
		String serverIp = null;
		String userId = null;
		String token = null;
		String defaultIp = "0.0.0.0";

		String sessionName = "";

		String password, account, domain, owner, loginExtraLine, updateServerIp;
		int mtuNo, mtuPort, mtuType, loginParam;
		byte loginFlag;
	}
}
