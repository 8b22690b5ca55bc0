/*
 * Checks a file's contents against an expected MD5 checksum given as a hexadecimal string.
 */
package com.zenvetro.teraquitaine.alert.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

	/**
	 * True when the MD5 digest of the file, in hexadecimal, equals the given one (case ignored).
	 */
	public static boolean hasValidMD5Checksum(File file, String md5) {
		// A missing checksum counts as a mismatch, not as a pass.
		if (md5 == null)
			return false;
		try (InputStream input = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Reading in 4 KB chunks means a large file never has to fit in memory.
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1)
				digest.update(buffer, 0, count);
			// Signum 1 keeps the digest positive, and %032x pads leading zeros. A digest starting
			// with byte 0x0a therefore gives "0a..." and not "a...".
			String hex = String.format("%032x", new BigInteger(1, digest.digest()));
			return hex.equalsIgnoreCase(md5);
		} catch (IOException | NoSuchAlgorithmException e) {
			// An unreadable file counts as not matching.
			return false;
		}
	}
}
