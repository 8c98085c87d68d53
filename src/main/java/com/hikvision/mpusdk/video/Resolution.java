/*
 * Width and height pair with a pixel-count helper, plus named constants for standard sizes and
 * their pixel counts.
 */
package com.hikvision.mpusdk.video;

public class Resolution {
	// 标准分辨率定义区
	/* (non-Doc)QVGA分辨率      320*240 */
	public static final int WIDTH_QVGA = 320;
	public static final int HEIGTH_QVGA = 240;
	/**
	 * 320 * 240 = 76800 pixels.
	 */
	public static final int RQVGA = WIDTH_QVGA * HEIGTH_QVGA;
	/* (non-Doc)VGA分辨率          640*480 */
	public static final int WIDTH_VGA = 640;
	public static final int HEIGTH_VGA = 480;
	/**
	 * 640 * 480 = 307200 pixels.
	 */
	public static final int RVGA = WIDTH_VGA * 480;
	/* (non-Doc)CIF分辨率          352*288 */
	public static final int WIDTH_CIF = 352;
	public static final int HEIGTH_CIF = 288;
	public static final int RCIF = WIDTH_CIF * HEIGTH_CIF;
	/* (non-Doc)QCIF分辨率        176*144 */
	public static final int WIDTH_QCIF = 176;
	public static final int HEIGTH_QCIF = 144;
	public static final int RQCIF = WIDTH_QCIF * HEIGTH_QCIF;
	/* (non-Doc)480P分辨率       720*480 */
	public static final int WIDTH_480P = 720;
	public static final int HEIGTH_480P = 480;
	public static final int R480P = WIDTH_480P * HEIGTH_480P;
	/* (non-Doc)720P分辨率       1280*720 */
	public static final int WIDTH_720P = 1280;
	public static final int HEIGTH_720P = 720;
	/**
	 * 1280 * 720 = 921600 pixels.
	 */
	public static final int R720P = WIDTH_720P * HEIGTH_720P;
	/* (non-Doc)1080P分辨率 1920*1080 */
	public static final int WIDTH_1080P = 1920;
	public static final int HEIGTH_1080P = 1080;
	/**
	 * 1920 * 1080 = 2073600 pixels, the largest count defined here.
	 */
	public static final int R1080P = WIDTH_1080P * HEIGTH_1080P;

	/* 分辨率宽度 */
	public int width = 0;
	/* 分辨率高度 */
	public int height = 0;

	/**
	 * <p>
	 * description:无参构造方法
	 * </p>
	 */
	public Resolution() {

	}

	/**
	 * <p>
	 * description:有参构造方法
	 * </p>
	 * @param Width
	 *            分辨率宽度
	 * @param Height
	 *            分辨率高度
	 */
	public Resolution(int Width, int Height) {
		width = Width;
		height = Height;
	}

	/**
	 * <p>
	 * description:返回分辨率大小
	 * </p>
	 */
	public int size() {
		// Int product of the fields: a default object gives 0, and new Resolution(1920, 1080)
		// gives 2073600, equal to R1080P.
		return (width * height);
	}

	/**
	 * <p>
	 * description:把当前值赋给其他分辨率
	 * </p>
	 * @param Temp
	 *            赋值对象
	 */
	public void copyTo(Resolution Temp) {
		// A null target is ignored rather than raising an error.
		if (Temp != null) {
			Temp.width = width;
			Temp.height = height;
		}
	}

}
