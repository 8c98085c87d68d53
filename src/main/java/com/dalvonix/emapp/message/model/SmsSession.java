package com.dalvonix.emapp.message.model;

/**
 * A phone-SMS conversation as v1/sms/getSMS lists it; no screen reads its fields.
 */
public class SmsSession {
}
