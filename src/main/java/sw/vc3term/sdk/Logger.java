/*
 * Builds little-endian binary messages for a terminal protocol and holds the state kept around a
 * login. FunPacket writes a header, then fields through its put methods, growing its buffer as
 * needed; end patches the length field, so callers go begin, puts, end, then pack. Packet and its
 * nested blocks serialize a fixed 1380-byte record, and DeviceInfoPacket copies its own config
 * objects into that record first. UAData gathers connection values, a login config, a login
 * semaphore and one device info packet reached under three names.
 */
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
		/**
		 * Starting capacity of the buffer and also the step that ensure grows it by.
		 */
		static final int SIZE		= 256;
		
		ByteBuffer				buf = ByteBuffer.allocate(SIZE);
		/**
		 * Set by begin and read by end to choose where the length field sits.
		 */
		boolean					extended = false;

		/** 开启封包 */
		void begin(boolean extended, boolean needBack) {
			this.extended = extended;
			buf.order(ByteOrder.LITTLE_ENDIAN);
			((Buffer) buf).clear();
			put((byte)0xfe); //first flag
			put((byte)0xfe); //second flag, 2 flags is const
			// needBack goes through put(int), so it fills four bytes at offsets 2-5; the short at
			// 6 and the optional int at 8 are length placeholders that end overwrites.
			put(needBack ? 1 : 0);
			put((short)0);
			if (extended) {
				put(0);
			}
		}
		
		/** 结束封包：写入长度字段 */
		void end() {
			// The length counts from the field's own offset to the current position, so it
			// includes the field itself: an 8-byte plain header plus 10 payload bytes gives
			// position 18 and writes 12 at offset 6; an extended one gives 22 and writes 14 at
			// offset 8, leaving the short at 6 as zero.
			if (extended) {
				buf.putInt(8, buf.position() - 8);
			} else {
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
		
		/**
		 * Writes the string as GBK bytes followed by a zero terminator; a null string, or an
		 * encoding failure after its stack trace is printed, writes only the terminator.
		 */
		void put(String s) {
			byte[] bs = null;
			if (s != null) {
				try {
					bs = s.getBytes("GBK");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
			// The extra byte reserves room for the terminator written below.
			ensure(bs == null ? 1 : bs.length + 1);
			if (bs != null) {
				buf.put(bs);
			}
			buf.put((byte)0);
		}

		/**
		 * Rounds the needed size up to a multiple of SIZE: position 250 plus 10 bytes needs 260,
		 * so the new capacity is 512.
		 */
		private void ensure(int sizeAdd) {
			int newSize = buf.position() + sizeAdd;
			if (newSize > buf.capacity()) {
				int newCap = (newSize + SIZE - 1) / SIZE * SIZE;
				ByteBuffer newPack = ByteBuffer.allocate(newCap);
				newPack.order(ByteOrder.LITTLE_ENDIAN);
				// Only bytes before the position are copied, and the position is restored so the
				// next put continues where the old buffer stopped.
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

		/**
		 * These five have no offset notes here; writeTo places them at 256, 1334, 1335, 1339 and
		 * 1343.
		 */
		byte defaultMode;
		byte flagI;
		int subValue;
		int extValue;
		int valueL;
		byte[] hostIp = new byte[32];	// offset=0
		byte[] localIp = new byte[32];			// offset=32
		byte[] outerIp = new byte[32];		// offset=64
		byte[] account = new byte[32];		// offset=96
		byte[] authToken = new byte[16];	// offset=128
		Block112 seqBlock = new Block112();	// offset=144
		byte[] nonceI = new byte[16];		// offset=257
		byte[] nonceJ = new byte[16];		// offset=273
		byte[] extAccount   = new byte[32];		// offset=289
		byte[] alias   = new byte[32];		// offset=321
		byte[] callName   = new byte[32];		// offset=353
		byte[] statusText  = new byte[64];		// offset=385
		Status32     status	= new Status32();	// offset=449
		byte[] dynamicState             = new byte[32];		// offset=481
		Bitrate      bitrate		 = new Bitrate();	// offset=513
		byte[] digest           = new byte[20];		// offset=521
		byte[] vsIP               = new byte[16];		// offset=541
		byte[] userName             = new byte[32];		// offset=557
		CodecCaps      codecCaps     = new CodecCaps();	// offset=589
		DevCfg     devCfg    = new DevCfg();	// offset=609
		byte[] termName            = new byte[64];		// offset=1190
		byte[] termAlias            = new byte[64];		// offset=1254
		byte termType;											// offset=1318
		int countZ;											// offset=1319
		byte captureMode, flags, termOption, subType, flagE, flagF;		// offset=1323,1324,1325,1326,1327,1328
		int valueG;											// offset=1329
		byte flagH;											// offset=1333
		byte[] termDisplayName = new byte[32];							// offset=1347
		byte kind = 99;										// offset=1379
		
		/**
		 * Uses relative puts in this fixed order for 1380 bytes in the buffer's byte order, with
		 * no capacity check, so fewer bytes remaining raises BufferOverflowException; every array
		 * must keep its declared length or all later offsets shift.
		 */
		void writeTo(ByteBuffer buf) {
			buf.put(hostIp);	// 0
			buf.put(localIp);			// 32
			buf.put(outerIp);			// 64
			buf.put(account);			// 96
			buf.put(authToken);		// 128
			seqBlock.writeTo(buf);	// 144
			buf.put(defaultMode);			// 256
			buf.put(nonceI);		// 257
			buf.put(nonceJ);		// 273
			buf.put(extAccount);			// 289
			buf.put(alias);			// 321
			buf.put(callName);			// 353
			buf.put(statusText);			// 385
			status.writeTo(buf);	// 449
			buf.put(dynamicState);			// 481
			bitrate.writeTo(buf);	// 513
			buf.put(digest);		// 521
			buf.put(vsIP);			// 541
			buf.put(userName);			// 557
			codecCaps.writeTo(buf);	// 589
			devCfg.writeTo(buf);	// 609
			buf.put(termName);			// 1190
			buf.put(termAlias);			// 1254
			buf.put(termType);			// 1318
			buf.putInt(countZ);		// 1319
			buf.put(captureMode);			// 1323
			buf.put(flags);			// 1324
			buf.put(termOption);			// 1325
			buf.put(subType);			// 1326
			buf.put(flagE);			// 1327
			buf.put(flagF);			// 1328
			buf.putInt(valueG);		// 1329
			buf.put(flagH);			// 1333
			buf.put(flagI);			// 1334
			buf.putInt(subValue);		// 1335
			buf.putInt(extValue);		// 1339
			buf.putInt(valueL);		// 1343
			buf.put(termDisplayName);			// 1347
			buf.put(kind);			// 1379
		}
		
		class Block112 {
			static final int SIZE = 112;

			int magic = 33554432 + 1;
			int seq;
			/**
			 * The body takes SIZE minus the two ints, so the block writes exactly 112 bytes.
			 */
			byte[] body = new byte[Block112.SIZE - 8];
			
			void writeTo(ByteBuffer buf) {
				buf.putInt(magic);
				buf.putInt(seq);
				buf.put(body);
			}
		}
		
		/**
		 * Three ints, two doubles and four bytes add up to the 32 bytes writeTo emits.
		 */
		class Status32 {
			static final int SIZE		= 32;

			int mem;
			int net;
			int disk;
			byte audioExt;
			double load;
			double temp;
			byte videoExt;
			byte mode;
			byte capMask;
			
			/**
			 * Each setter sets or clears a single capMask bit and keeps the others, matching the
			 * isBit getter of the same number: capMask 0x05 with setBit0(false) becomes 0x04.
			 */
			void setBit0(boolean flag) {
				capMask = (byte)(flag ? (capMask | 0x01) : (capMask & ~0x01));
			}
			void setBit1(boolean flag) {
				capMask = (byte)(flag ? (capMask | 0x02) : (capMask & ~0x02));
			}
			void setBit2(boolean flag) {
				capMask = (byte)(flag ? (capMask | 0x04) : (capMask & ~0x04));
			}
			void setBit3(boolean flag) {
				capMask = (byte)(flag ? (capMask | 0x08) : (capMask & ~0x08));
			}
			
			boolean isBit0() {
				return ((capMask & 0x01) != 0);
			}
			
			boolean isBit1() {
				return ((capMask & 0x02) != 0);
			}
			
			boolean isBit2() {
				return ((capMask & 0x04) != 0);
			}
			
			boolean isBit3() {
				return ((capMask & 0x08) != 0);
			}
			
			void writeTo(ByteBuffer buf) {
				buf.putInt(mem);
				buf.putInt(net);
				buf.putInt(disk);
				buf.put(audioExt);
				buf.putDouble(load);
				buf.putDouble(temp);
				buf.put(videoExt);
				buf.put(mode);
				buf.put(capMask);
			}
		}
		
		class Bitrate {
			static final int SIZE		= 8;

			short videoEnc = 0;
			short videoDec = 0;
			short audioEnc = 0;
			short audioDec = 0;
			
			void writeTo(ByteBuffer buf) {
				buf.putShort(videoEnc);
				buf.putShort(videoDec);
				buf.putShort(audioEnc);
				buf.putShort(audioDec);
			}
		}
		
		/**
		 * Two 2-byte arrays and four 4-byte arrays make the 20 bytes written.
		 */
		class CodecCaps {
			static final int SIZE		= 20;

			byte[] tag = new byte[2];
			byte[] flags = new byte[2];
			byte[] ipA = new byte[4];
			byte[] ipB = new byte[4];
			byte[] ipC = new byte[4];
			byte[] ipD = new byte[4];
			
			/**
			 * Touches only bit 0x08 of the first flags byte.
			 */
			void setSupportH264Other(boolean support) {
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
		
		class DevCfg {
			static final int SIZE		= 581;

			byte devType;
			byte firstOption;
			byte secondOption;
			byte thirdOption;
			byte[] devName = new byte[32];
			byte[][] slotNames = new byte[16][32];
			byte[] slotValues = new byte[16];
			byte[] slotFlags = new byte[16];
			byte last;

			/**
			 * devName is written ahead of the four single bytes: 32+4+16*32+16+16+1 = 581.
			 */
			void writeTo(ByteBuffer buf) {
				buf.put(devName);
				buf.put(devType);
				buf.put(firstOption);
				buf.put(secondOption);
				buf.put(thirdOption);
				// Sixteen 32-byte names give 512 bytes; a row replaced by an array of another
				// length moves every later field.
				for (int i = 0; i < slotNames.length; i++) {
					buf.put(slotNames[i]);
				}
				buf.put(slotValues);
				buf.put(slotFlags);
				buf.put(last);
			}
		}
	}
	
	/**
	 * The terminal packet sent at login (nodeInfo for UaLink, regInfo for UAImpl, termCfg for
	 * McuConfigDownloader); writeTo puts its media caps and sub/ext config into the Packet layout.
	 */
	static class DeviceInfoPacket extends Packet {
		MediaCaps mediaCaps = new MediaCaps();
		/**
		 * extInfo refers to the same object as subCfg, so a change made through either name is
		 * seen through both.
		 */
		SubCfg subCfg = new SubCfg(), extInfo = subCfg;
		ExtCfg extCfg = new ExtCfg();

		@Override
		void writeTo(ByteBuffer buf) {
			// The copy runs on every write before super.writeTo, so values set directly on
			// subType, subValue, extValue or these status fields are replaced; the byte casts keep
			// only the low 8 bits, so capMask 0x103 is written as 0x03.
			subType = subCfg.subType; subValue = subCfg.subValue; extValue = extCfg.extValue;
			status.mode = (byte) mediaCaps.mode; status.videoExt = (byte) mediaCaps.videoExt;
			status.audioExt = (byte) mediaCaps.audioExt; status.capMask = (byte) mediaCaps.capMask;
			super.writeTo(buf);
		}

		static class MediaCaps {
			int mode, videoExt, audioExt, capMask;
			/**
			 * Bits 0 and 1 here become Status32 bits 0 and 1 once writeTo copies capMask across.
			 */
			void setVideo(boolean on) { capMask = on ? capMask | 0x01 : capMask & ~0x01; }
			void setAudio(boolean on) { capMask = on ? capMask | 0x02 : capMask & ~0x02; }
		}

		static class SubCfg {
			byte subType;
			int subValue;
		}

		static class ExtCfg {
			int extValue;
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
		
		/**
		 * nodeInfo, regInfo and termCfg name one packet, so changes through any of them reach the
		 * same bytes.
		 */
		DeviceInfoPacket nodeInfo = new DeviceInfoPacket(), regInfo = nodeInfo, termCfg = nodeInfo;
		
		LoginConfig encoderCfg = new LoginConfig();
		
		/**
		 * Starts with no permits, so acquire blocks until a release; fairness hands permits to
		 * waiters in arrival order.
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
