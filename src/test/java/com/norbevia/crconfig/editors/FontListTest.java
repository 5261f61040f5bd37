package com.norbevia.crconfig.editors;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The font list of the font browser (FNTM_FontMapper.getListOfFonts in cogconfig_jni): the family names of the
 * TrueType, TrueType collection and Type 1 fonts in the ';' separated folders and their sub folders, sorted,
 * each once.
 */
public class FontListTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/* An sfnt font at offset base of its file holding only a 'name' table: a Windows and a Macintosh family name */
	private static byte[] sfnt(int base, String family) throws IOException
	{
		byte[] win = family.getBytes("UTF-16BE");
		byte[] mac = "Mac Name".getBytes("US-ASCII");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0x00010000);
		out.writeShort(1);
		out.writeShort(16);
		out.writeShort(0);
		out.writeShort(0);
		out.writeBytes("name");
		out.writeInt(0);
		out.writeInt(base + 28);
		out.writeInt(6 + 24 + mac.length + win.length);
		out.writeShort(0);
		out.writeShort(2);
		out.writeShort(6 + 24);
		out.writeShort(1); out.writeShort(0); out.writeShort(0); out.writeShort(1); out.writeShort(mac.length); out.writeShort(0);
		out.writeShort(3); out.writeShort(1); out.writeShort(0x409); out.writeShort(1); out.writeShort(win.length); out.writeShort(mac.length);
		out.write(mac);
		out.write(win);
		return bytes.toByteArray();
	}

	private File write(String path, byte[] data) throws IOException
	{
		File f = new File(m_tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	@Test
	public void listsTheFamiliesOfTheFontsInThePaths() throws Exception
	{
		Class.forName(EditorFontBrowser.class.getName());	// loads cogconfig_jni as the browser does

		write("a/sans.ttf", sfnt(0, "Norbevia Sans"));
		write("a/b/copy.TTF", sfnt(0, "Norbevia Sans"));
		byte[] serif = sfnt(20, "Norbevia Serif");
		byte[] mono = sfnt(20 + serif.length, "Norbevia Mono");
		ByteArrayOutputStream ttc = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(ttc);
		out.writeBytes("ttcf");
		out.writeInt(0x00010000);
		out.writeInt(2);
		out.writeInt(20);
		out.writeInt(20 + serif.length);
		out.write(serif);
		out.write(mono);
		write("c/pair.ttc", ttc.toByteArray());
		write("c/one.pfa", "%!PS-AdobeFont-1.0: NorbeviaOne\n/FamilyName (Norbevia Type One) readonly def\n".getBytes("US-ASCII"));
		write("c/readme.txt", "/FamilyName (Not A Font)".getBytes("US-ASCII"));

		String paths = new File(m_tmp.getRoot(), "a") + ";" + new File(m_tmp.getRoot(), "missing") + "; "
				+ new File(m_tmp.getRoot(), "c") + "/";
		assertArrayEquals(new String[] { "Norbevia Mono", "Norbevia Sans", "Norbevia Serif", "Norbevia Type One" },
				EditorFontBrowser.FNTM_FontMapper.getListOfFonts(paths));
	}
}
