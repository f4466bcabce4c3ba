// Stand-in for Walle's channel reader (com.meituan.android.walle, not served): reads the channel from the APK Signing Block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
  /** The id of the signing-block pair that holds the channel JSON, e.g. {"channel":"xx"}. */
  private static final int CHANNEL_BLOCK_ID = 0x71777777;
  private static final int EOCD_SIGNATURE = 0x06054b50;
  private static final String BLOCK_MAGIC = "APK Sig Block 42";

  private WalleChannelReader() {}

  /** The channel written into the installed APK, or null when it has none (or can't be read). */
  public static String getChannel(Context context) {
    try {
      String json = readChannelBlock(context.getApplicationInfo().sourceDir);
      if (json == null) {
        return null;
      }
      String channel = new JSONObject(json).optString("channel", "");
      return channel.isEmpty() ? null : channel;
    } catch (Exception e) {
      return null;
    }
  }

  private static String readChannelBlock(String apkPath) throws IOException {
    if (apkPath == null) {
      return null;
    }
    try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
      long length = apk.length();
      // End of central directory: 22 bytes plus a comment of at most 65535 bytes, at the end.
      int tailSize = (int) Math.min(length, 22 + 0xffff);
      ByteBuffer tail = read(apk, length - tailSize, tailSize);
      int eocd = -1;
      for (int i = tailSize - 22; i >= 0; i--) {
        if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xffff) == tailSize - 22 - i) {
          eocd = i;
          break;
        }
      }
      if (eocd < 0) {
        return null;
      }
      long centralDir = tail.getInt(eocd + 16) & 0xffffffffL;
      if (centralDir < 32) {
        return null;
      }
      // The block ends right before the central directory: size (8 bytes), then the magic.
      ByteBuffer footer = read(apk, centralDir - 24, 24);
      byte[] magic = new byte[16];
      footer.position(8);
      footer.get(magic);
      if (!BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
        return null;
      }
      long blockSize = footer.getLong(0);
      long blockStart = centralDir - blockSize - 8;
      if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
        return null;
      }
      // Pairs: 8-byte length, then a 4-byte id and the value; they sit between the two sizes.
      ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
      while (pairs.remaining() >= 12) {
        long pairLength = pairs.getLong();
        if (pairLength < 4 || pairLength > pairs.remaining()) {
          return null;
        }
        int id = pairs.getInt();
        byte[] value = new byte[(int) pairLength - 4];
        pairs.get(value);
        if (id == CHANNEL_BLOCK_ID) {
          return new String(value, StandardCharsets.UTF_8);
        }
      }
      return null;
    }
  }

  private static ByteBuffer read(RandomAccessFile file, long position, int size) throws IOException {
    byte[] bytes = new byte[size];
    file.seek(position);
    file.readFully(bytes);
    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
  }
}
