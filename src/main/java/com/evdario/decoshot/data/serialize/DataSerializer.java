/*
 * Converts a Serializable value to a byte array with Java object serialization and back again;
 * serialize and unserialize are inverses, and both log any failure and return null instead of
 * throwing.
 */
package com.evdario.decoshot.data.serialize;

import com.evdario.decoshot.utility.UtilityLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
 *
 * シリアライズ
 *
 */
public class DataSerializer {
	/**
	 * シリアライズ
	 */
	public static  final <T extends Serializable> byte[] serialize(T values) {
		byte[] rtn = null;

		ObjectOutputStream out = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos);
			out = new ObjectOutputStream(bos);
			out.writeObject(values);
			// Pushes the buffered bytes through to baos; without it toByteArray would miss
			// whatever the BufferedOutputStream still holds.
			out.flush();
			rtn = baos.toByteArray();

		} catch (Exception e) {
			UtilityLog.error(e);

		} finally {
			if (out != null) {
				try {
					out.close();

				} catch (Exception e) {
					UtilityLog.error(e);
				}
			}
		}

		return rtn;
	}

	/**
	 * デシリアライズ
	 */
	public static final <T extends Serializable> T unserialize(byte[] bytes) {
		T rtn = null;

		ObjectInputStream in = null;
		try {
 			// A null bytes array fails here and, like a malformed stream, is logged and yields
 			// null.
 			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			BufferedInputStream bis = new BufferedInputStream(bais);
			in = new ObjectInputStream(bis);
			// The cast is unchecked, so a wrong T is not caught here but surfaces at the caller's
			// assignment.
			rtn = cast(in.readObject());

		} catch (Exception e) {
			UtilityLog.error(e);

		} finally {
			if (in != null) {
				try {
					in.close();

				} catch (Exception e) {
					UtilityLog.error(e);
				}
			}
		}

		return rtn;
	}

	private static final <T extends Serializable> T cast(Object data) {
		return (T)data;
	}
}
