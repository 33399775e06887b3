/*
 * Splits one byte payload into 20-byte packets that are handed out one at a time. The caller loops
 * on hasMoreData and getData, and these share a read position and a sequence counter, so each
 * instance can be walked through only once. The first packet opens with a three-byte header: zero,
 * the command byte and the payload length. Each later packet opens with a single sequence byte.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.utils.LogTools;

public class BLECommand implements IDataProvider {
    public static String TAG = BLECommand.class.getSimpleName();
    /**
     * Index of the next payload byte to send; only getData moves it forward.
     */
    private int mPos = 0;
    private byte mCMD;
    /**
     * Written as the first byte of every packet after the first; since the first packet already
     * bumps it, the second packet carries 1.
     */
    private byte sn = 0;
    private final byte[] mData;

    public BLECommand(byte[] data) {
        mData = data;
        mCMD = 0;
    }

    @Override
    public byte[] getData() {
        if (mPos < mData.length) {
            // Always 20 bytes long; a short last packet keeps trailing zeros instead of being
            // trimmed.
            byte[] dst = new byte[20];
            int remain = mData.length - mPos;
            int dst_pos = 0;
            if (0 == mPos) {
                dst[dst_pos++] = (byte) 0;
                dst[dst_pos++] = mCMD;
                // The cast keeps only the low eight bits, so a payload longer than 255 bytes has
                // its length wrap.
                dst[dst_pos++] = (byte) mData.length;
            } else {
                dst[dst_pos++] = sn;
            }
            // With the 50-byte test payload, packet one takes 17 bytes after its header, packet
            // two takes 19 after its sequence byte, and packet three takes the last 14 and is
            // padded.
            do {
                dst[dst_pos++] = mData[mPos++];
            } while (dst_pos < 20 && mPos < mData.length);
            sn++;
            return dst;
        }
        // Null once the whole payload has been sent.
        return null;
    }

    @Override
    public boolean hasMoreData() {
        return mPos < mData.length;
    }

    @Override
    public boolean checkResponseData(byte[] ntf) {
        return false;
    }

    public static void dump_hex(byte[] mData) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mData.length; i++) {
            builder.append(String.format("%02x ", mData[i] & 0xff));
            if (i > 0 && i % 15 == 0) {
                builder.append('\n');
            }
        }

        LogTools.d(TAG, builder.toString());
    }


    /**
     * Builds a 50-byte payload and logs each packet as it is cut, which exercises the split traced
     * at the loop in getData.
     */
    public static void test() {
        byte[] data = new byte[50];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (160 + i);
        BLECommand command = new BLECommand(data);
        while (command.hasMoreData()) {
            byte[] part = command.getData();
            dump_hex(part);

        }
    }
}
