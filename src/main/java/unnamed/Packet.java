package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Thông điệp.
 */
public final class Packet {
	/**
	 * Loại thông điệp.
	 */
	public byte type;

	/**
	 * Bộ đệm dữ liệu ghi.
	 */
	private ByteArrayOutputStream outBuffer = null;

	/**
	 * Luồng ghi.
	 */
	private DataOutputStream outStream = null;

	/**
	 * Bộ đệm dữ liệu đọc.
	 */
	private ByteArrayInputStream inBuffer = null;

	/**
	 * Luồng đọc.
	 */
	private DataInputStream inStream = null;

	/**
	 * Constructor mặc định.
	 */
	public Packet() {
	}

	/**
	 * Constructor mặc định.
	 * 
	 * @param type Loại thông điệp.
	 */
	public Packet(byte type) {
		// A packet built with a type only is write-only: getInput returns null.
		this.type = type;
		outBuffer = new ByteArrayOutputStream();
		outStream = new DataOutputStream(outBuffer);
	}

	/**
	 * Constructor mặc định.
	 * 
	 * @param type Loại thông điệp.
	 * @param buffer Dữ liệu đọc.
	 */
	Packet(byte type, byte[] buffer) {
		this.type = type;
		inBuffer = new ByteArrayInputStream(buffer);
		// A packet built from a buffer is read-only: getOutput returns null and toBytes would
		// throw.
		inStream = new DataInputStream(inBuffer);
	}

	/**
	 * Lấy dữ liệu đầu ra.
	 * 
	 * @return dữ liệu đầu ra.
	 */
	public final byte[] toBytes() {
		// This is only valid for outgoing packets.
		return outBuffer.toByteArray();
	}

	/**
	 * Lấy luồng vào.
	 * 
	 * @return Luồng vào.
	 */
	public final DataInputStream getInput() {
		return inStream;
	}

	/**
	 * Lấy luồng ra.
	 * 
	 * @return Luồng ra.
	 */
	public final DataOutputStream getOutput() {
		return outStream;
	}

	/**
	 * Đóng luồng.
	 */
	public final void close() {
		// Both streams are closed if present. IO errors are ignored, so close is always safe to
		// call.
		try {
			if (inStream != null) {
				inStream.close();
			}
			if (outStream == null) {
				return;
			}
			outStream.close();
		} catch (IOException ioex) {
		}
	}
}
