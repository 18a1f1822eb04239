/*
 * Adapts the java.util.zip Deflater and Inflater to the DataCompression interface: compression
 * drains the deflater in 4096-byte pieces until it reports finished, while decompression needs the
 * exact uncompressed size up front.
 */
package com.lanvedor.retailservices.compression.esr.zlib;

import com.lanvedor.retailservices.compression.DataCompression;
import com.lanvedor.retailservices.compression.exception.DataCompressionException;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib data compression.
 */
public class ZLibCompression implements DataCompression {

	public byte[] compressData(byte[] data) throws DataCompressionException {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// deflate returns how many bytes it filled, and finished() turns true only after finish()
		// was called and all output has been drained.
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	public byte[] decompressData(byte[] data, int uncompressedSize) throws DataCompressionException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		byte[] result = new byte[uncompressedSize];
		try {
			int length = inflater.inflate(result);
			// Too few bytes, or a stream with data still to come, both fail, so uncompressedSize
			// must match exactly.
			if (length != uncompressedSize || !inflater.finished()) {
				throw new DataCompressionException("zlib data does not hold " + uncompressedSize + " bytes");
			}
			return result;
		} catch (DataFormatException e) {
			throw new DataCompressionException("Invalid zlib data", e);
		} finally {
			// Frees the native zlib memory on every path, including the ones that throw.
			inflater.end();
		}
	}
}
