package com.syvolin.car.camera.utils;

/**
 * 16-bit values in the camera's notification frames.
 */
public class Packet {

    public static byte[] shortToByteArray(short value, boolean bigEndian) {
        byte high = (byte) ((value >> 8) & 0xFF);
        byte low = (byte) (value & 0xFF);
        return bigEndian ? new byte[]{high, low} : new byte[]{low, high};
    }

    /**
     * Reads the two bytes at index as a signed short, so 0xFFFF gives -1.
     */
    public static short byteArrayToShort(byte[] buffer, int index, boolean bigEndian) {
        int first = buffer[index] & 0xFF;
        int second = buffer[index + 1] & 0xFF;
        return bigEndian ? (short) ((first << 8) | second) : (short) ((second << 8) | first);
    }
}
