package com.dalvonix.emapp.model;

public interface SoundType {
    // 声音
    int SOUND = 0;
    // 震动
    int SHAKE = 1;
    // 静默
    int SILENCE = 2;
}
