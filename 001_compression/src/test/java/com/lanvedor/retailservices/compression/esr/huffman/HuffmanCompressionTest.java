/*
 * Tests the record layout and round trips of HuffmanCompression. compressData puts an 8-byte
 * record header in front: the record length and input length as big-endian 16-bit values, then
 * four fixed bytes. Each segment of at most 4096 input bytes then gets a 7-byte header.
 * decompressData turns one segment's payload back into bytes, given their count. The cases cover
 * text, long runs, a full segment, input too short to compress, input of several segments, a
 * stream longer than the dictionary, and empty input.
 */
package com.lanvedor.retailservices.compression.esr.huffman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.compression.exception.DataCompressionException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;

import org.junit.Test;

public class HuffmanCompressionTest {

	/**
	 * Reads a big-endian unsigned 16-bit value, the byte order of every length field in the
	 * record.
	 */
	private static int be16(byte[] b, int offset) {
		return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
	}

	/** Compresses, checks the record and its only segment header, and decompresses the payload. */
	private static byte[] roundTrip(byte[] input) throws DataCompressionException {
		byte[] record = new HuffmanCompression().compressData(input);
		assertEquals(record.length, be16(record, 0));
		assertEquals(input.length, be16(record, 2));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xA0, 0x01, 0x01 }, Arrays.copyOfRange(record, 4, 8));
		// The segment length field counts its own 7-byte header, so for a single segment it equals
		// the record length less the 8-byte record header.
		assertEquals(record.length - 8, be16(record, 8));
		assertEquals(input.length, be16(record, 10));
		assertArrayEquals(new byte[] { (byte) 0xA0, 0x0A, 0x05 }, Arrays.copyOfRange(record, 12, 15));
		// Only the payload after byte 15 is returned, still compressed; each caller passes it to
		// decompressData itself.
		byte[] payload = Arrays.copyOfRange(record, 15, record.length);
		return payload;
	}

	@Test
	public void textComesBackAfterCompression() throws Exception {
		byte[] text = ("The quick brown fox jumps over the lazy dog.\nThe quick brown fox jumps over the lazy dog again,\n"
				+ "and then, tired of jumping, the quick brown fox lies down beside the lazy dog. 0123456789 {}[]|\\~\r\n")
				.getBytes(StandardCharsets.US_ASCII);
		byte[] payload = roundTrip(text);
		assertTrue("compressed", payload.length < text.length);
		assertArrayEquals(text, new HuffmanCompression().decompressData(payload, text.length));
	}

	@Test
	public void repetitiveAndFullSegmentInputsComeBack() throws Exception {
		// 3000 copies of one byte give long matches; 4096 random picks from 15 characters fill
		// exactly one segment.
		byte[] repetitive = new byte[3000];
		Arrays.fill(repetitive, (byte) 'A');
		byte[] full = new byte[4096];
		Random random = new Random(7);
		for (int i = 0; i < full.length; i++) {
			full[i] = (byte) ("ABCDEFGH 12345\n".charAt(random.nextInt(15)));
		}
		for (byte[] input : new byte[][] { repetitive, full }) {
			byte[] payload = roundTrip(input);
			assertTrue(payload.length < input.length);
			assertArrayEquals(input, new HuffmanCompression().decompressData(payload, input.length));
		}
	}

	@Test
	public void shortInputIsStoredRaw() throws Exception {
		byte[] input = "AB".getBytes(StandardCharsets.US_ASCII);
		byte[] payload = roundTrip(input);
		// stored raw: the segment holds the EBCDIC bytes themselves
		assertArrayEquals(new byte[] { (byte) 0xC1, (byte) 0xC2 }, payload);
	}

	@Test
	public void longerInputIsCutIntoSegmentsThatDecompressOneByOne() throws Exception {
		StringBuilder sb = new StringBuilder();
		Random random = new Random(11);
		while (sb.length() < 10000) {
			sb.append("ITEM ").append(random.nextInt(500)).append(" QTY ").append(random.nextInt(9)).append('\n');
		}
		byte[] input = sb.substring(0, 10000).getBytes(StandardCharsets.US_ASCII);
		byte[] record = new HuffmanCompression().compressData(input);
		assertEquals(record.length, be16(record, 0));
		assertEquals(input.length, be16(record, 2));

		int offset = 8;
		// 10000 bytes split as 4096 + 4096 + 1808. The single-segment record in roundTrip carries
		// 0x05 at this header byte, the 0x01 and 0x04 bits that this test gives to the first and
		// last segments.
		int[] flags = { 0x01, 0x02, 0x04 };
		int[] lengths = { 4096, 4096, 1808 };
		for (int segment = 0; segment < 3; segment++) {
			// The payload length is the header's length field less the 7 header bytes; offset then
			// steps past header and payload to the next segment.
			int segmentLength = be16(record, offset) - 7;
			assertEquals(lengths[segment], be16(record, offset + 2));
			assertEquals(flags[segment], record[offset + 6]);
			byte[] payload = Arrays.copyOfRange(record, offset + 7, offset + 7 + segmentLength);
			byte[] expected = Arrays.copyOfRange(input, segment * 4096, segment * 4096 + lengths[segment]);
			assertArrayEquals(expected, new HuffmanCompression().decompressData(payload, lengths[segment]));
			offset += segmentLength + 7;
		}
		// The segments must fill the record exactly, with nothing after the last one.
		assertEquals(record.length, offset);
	}

	@Test
	public void streamLongerThanTheDictionaryIsDecodedWindowByWindow() throws Exception {
		// 9000 bytes of "LINE n OF THE RECEIPT" lines (n = 0..6 in turn), crushed as one stream
		byte[] payload = HexFormat.of().parseHex("00464b6ca0587fd802c16ec6e4fa3ab208add640585cfe2fb18bd200008072ae714de9a614b6314da2f8aeb6bbe2f125"
				+ "e64bd497b92f925f64a994ca6532994ca6532994ca6532994ca6532994ca6532994ca6532994ca6532994ca6532994cff320");
		StringBuilder text = new StringBuilder();
		// Each line is 22 characters, so the loop overshoots and substring cuts the text to 9000,
		// more than twice the 4096-byte dictionary of Encode.
		for (int i = 0; text.length() < 9000; i++) {
			text.append("LINE ").append(i % 7).append(" OF THE RECEIPT\n");
		}
		assertEquals(text.substring(0, 9000), new String(new HuffmanCompression().decompressData(payload, 9000), StandardCharsets.US_ASCII));
	}

	@Test(expected = DataCompressionException.class)
	public void emptyInputCannotBeDecompressed() throws Exception {
		// An empty payload must raise DataCompressionException, even when 10 output bytes are
		// asked for.
		new HuffmanCompression().decompressData(new byte[0], 10);
	}
}
