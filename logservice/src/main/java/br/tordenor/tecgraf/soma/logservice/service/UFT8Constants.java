/*
 * Bit masks and values for classifying UTF-8 bytes by their leading bits: a byte b is of a given
 * kind when (b & MASK) == VALUE.
 */
package br.tordenor.tecgraf.soma.logservice.service;

public class UFT8Constants {
  static final byte TWO_BYTES_VALUE =                 (byte) 0b11000000;
  static final byte TWO_BYTES_MASK =                  (byte) 0b11100000;
  static final byte THREE_BYTES_VALUE =               (byte) 0b11100000;
  static final byte THREE_BYTES_MASK =                (byte) 0b11110000;
  static final byte FOUR_BYTES_VALUE =                (byte) 0b11110000;
  static final byte FOUR_BYTES_MASK =                 (byte) 0b11111000;
  /**
   * FileDataRead uses this pair as its continuation test: 0xA9 & 0xC0 gives 0x80, so 0xA9
   * continues a sequence, while 0xE2 & 0xC0 gives 0xC0, so 0xE2 starts one.
   */
  static final byte COMMON_MULTIBYTE_MASK =           (byte) 0b11000000;
  static final byte COMMON_MULTIBYTE_VALUE =          (byte) 0b10000000;
}
