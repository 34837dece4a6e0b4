/*
 * Static helpers convert strings to compressed or Base64 form and back in five encoder/decoder
 * pairs: GZIP plus Base64, zlib deflate plus Base64, zlib over caller-supplied streams, plain
 * Base64, and Base64 of text wrapped in fixed markers. Each decoder inverts only its own encoder,
 * because GZIP and zlib framing differ and the marker decoder strips exactly fourteen characters.
 * The methods share no state, so they can be called in any order.
 */
package com.quanotro.encrypt;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class SoarZip
{

	/**
	 * 将字符串以 UTF-8 进行 GZIP 压缩，再以 Base64 编码；null 或空串原样返回。
	 */
	public static String GzipBase64Encoder(String strIn) throws IOException
	{
		// Null and empty input come back unchanged, and the matching decoder does the same, so
		// such values round-trip.
		if (strIn == null || strIn.length() == 0)
			return strIn;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(strIn.getBytes("utf-8"));
		// Closing the GZIP stream writes its trailer into out, so out must be read only after this
		// call or the result would be truncated.
		gzip.close();

		// Base64.DEFAULT inserts line breaks into long output; decoding with the same flag accepts
		// them.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static String UnGzipBase64Encoder(String strIn) throws IOException
	{
		if (strIn == null || strIn.length() == 0)
			return strIn;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(strIn, Base64.DEFAULT));
		// The constructor reads the GZIP header at once, so input that is not GZIP fails here with
		// an IOException.
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0)
		{
			out.write(buffer, 0, n);
		}
		// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
		return out.toString("utf-8");
	}

	public static String ZipBASE64Encoder(String input) throws IOException
	{
		// There is no null check in this pair: null input throws NullPointerException, and an
		// empty string still yields the Base64 of a minimal zlib stream.
		byte[] output = input.getBytes("UTF-8");
		// Deflater.DEFLATED is passed as the compression level, and nowrap false adds the zlib
		// header and checksum that UnZipBASE64Encoder requires.
		Deflater df = new Deflater(Deflater.DEFLATED, false);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();// 压缩结果存放在这里
		DeflaterOutputStream dos = new DeflaterOutputStream(bo, df);
		dos.write(output, 0, output.length);
		dos.close();
		byte[] compressed = bo.toByteArray();
		return Base64.encodeToString(compressed, Base64.DEFAULT);
	}

	/**
	 * 解压Encoder格式为Base64的字符串
	 * 
	 * @param input
	 *            需要解压的Base64字符串
	 * @return 解压后的字符串
	 * @throws IOException
	 */
	public static String UnZipBASE64Encoder(String input) throws IOException
	{
		byte[] compressed = Base64.decode(input, Base64.DEFAULT);
		// nowrap 为 false：数据带有 zlib header 和 adler-32 校验
		Inflater infl = new Inflater(false);
		ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
		InflaterInputStream ifin = new InflaterInputStream(bais, infl);
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		byte[] inbuf = new byte[4096];
		int n;
		while ((n = ifin.read(inbuf, 0, 4096)) != -1)
		{
			bs.write(inbuf, 0, n);
		}
		byte[] data = bs.toByteArray();
		ifin.close();
		return new String(data, "UTF-8");
	}

	public static void ZipStr(OutputStream out, String content)
			throws IOException
	{
		// getBytes() and UnZipStr's new String(data) both use the platform default charset, so
		// this pair round-trips text only when both sides run with the same default.
		byte[] output = content.getBytes();
		Deflater df = new Deflater();
		DeflaterOutputStream dos = new DeflaterOutputStream(out, df);
		dos.write(output, 0, output.length);
		// Closing finishes the deflate stream and also closes the caller's out.
		dos.close();
	}

	/**
	 * 从输入流解压数据
	 * 
	 * @param ins
	 *            压缩数据的输入流
	 * @return 解压后的字符串
	 * @throws IOException
	 */
	public static String UnZipStr(InputStream ins) throws IOException
	{
		Inflater infl = new Inflater();
		InflaterInputStream ifin = new InflaterInputStream(ins, infl);
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		byte[] inbuf = new byte[4096];
		int n;
		while ((n = ifin.read(inbuf, 0, 4096)) != -1)
		{
			bs.write(inbuf, 0, n);
		}
		byte[] data = bs.toByteArray();
		// Closing the inflater stream also closes the caller's ins.
		ifin.close();
		bs.close();
		return new String(data);
	}

	/**
	 * 加密
	 * 
	 * @param plainText
	 *            普通文本
	 * @return
	 */
	public static String Base64Encrypt(String plainText)
	{
		return Base64.encodeToString(plainText.getBytes(),
				Base64.DEFAULT);
	}

	/**
	 * 解密
	 * 
	 * @param encodeText
	 *            加密后的字文本
	 * @return
	 * @throws Exception
	 */
	public static String Base64Decrypt(String encodeText) throws Exception
	{
		// Decodes with the platform default charset, mirroring the getBytes() call in
		// Base64Encrypt.
		String dencodeText = new String(Base64.decode(encodeText, Base64.DEFAULT));
		StringBuffer buffer = new StringBuffer(dencodeText);
		return buffer.toString();
	}

	public static String SoarEncrypt(String plainText)
	{
		// Each marker is seven characters, so "orcltest" (8 characters) becomes 22 characters
		// before encoding.
		String beforEncodeText = "so%#*~^" + plainText + "^@*+!ar";
		return Base64.encodeToString(beforEncodeText.getBytes(),
				Base64.DEFAULT);
	}

	public static String SoarDecrypt(String encodeText) throws Exception
	{
		String dencodeText = new String(Base64.decode(encodeText, Base64.DEFAULT));
		StringBuffer buffer = new StringBuffer(dencodeText);
		// delet soar head and tail
		buffer.delete(0, 7);
		// For a 22-character decoded text, the first delete leaves 15 characters and this one
		// leaves 8. Decoded text shorter than 14 characters makes this delete throw
		// StringIndexOutOfBoundsException.
		buffer.delete(buffer.length() - 7, buffer.length());
		return buffer.toString();
	}

	/**
	 * Prints the plain Base64 and marked Base64 forms of a sample string, a decode round trip, and
	 * the inflated text of a zlib-plus-Base64 literal.
	 */
	public static void main(String[] args) throws Exception
	{
		String encoded = Base64Encrypt("orcltest");
		System.out.println(encoded);
		System.out.println(Base64Decrypt(Base64Encrypt("orcltest")));
		System.out.println(SoarEncrypt("orcltest"));
		String zipped = "eJyzKbBTUMtLKi6wpiFlk5mbrlBclGyrpJ+WmZNarG9kYGiib6RvZAJmGRgZmRiAgKGZoamRXlZBupJCSWZJTqqt0tbvV39v+XxhoQJUWN/OJqkIROoX2NkU2AEA9s07tA==eJyzKbBTUMtLKi6wpiFlk5mbrlBclGyrpJ+WmZNarG9kYGiib6RvZAJmGRgZmRiAgKGZoamRXlZBupJCSWZJTqqt0tbvV39v+XxhoQJUWN/OJqkIROoX2NkU2AEA9s07tA==";
		System.out.println(UnZipBASE64Encoder(zipped));
	}

}
