// Writes the sample books' page files for the server stand-in from a readable
// description (stubs/host/books/*.json) and its MP3 clips: per page an info file (.ldi/.cri), a
// voice file (.ldv/.crv) and a JPEG picture (.ldp/.crp, optionally in the encrypted form).
// Run: java -cp <test classes>:<fastjson> com.lordetra.extprovisionmuster.host.BookWriter DESC.json CLIPS_DIR OUT_DIR
package com.lordetra.extprovisionmuster.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class BookWriter {
    private static final String[] KINDS = {"eng", "cha", "exp"};

    public static void main(String[] args) throws IOException {
        JSONObject book = JSON.parseObject(new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8));
        File clips = new File(args[1]);
        File out = new File(args[2]);
        out.mkdirs();
        boolean land = "ld".equals(book.getString("format"));
        for (Object o : book.getJSONArray("pages")) {
            JSONObject page = (JSONObject) o;
            int n = page.getIntValue("page");
            List<String> texts = new ArrayList<>();
            List<byte[]> voices = new ArrayList<>();
            JSONArray blocks = page.getJSONArray("blocks");
            // Each block takes 24 bytes: four rect shorts, its id, attr, and a text/voice index
            // pair for each of the three KINDS, 12 shorts in all.
            ByteBuffer blockBytes = le(24 * blocks.size());
            for (int id = 0; id < blocks.size(); id++) {
                JSONObject block = blocks.getJSONObject(id);
                JSONArray rect = block.getJSONArray("rect");
                for (int i = 0; i < 4; i++) {
                    blockBytes.putShort(rect.getShort(i));
                }
                blockBytes.putShort((short) id).putShort(block.getShort("attr"));
                for (String kind : KINDS) {
                    JSONArray tv = block.getJSONArray(kind);
                    // Indexes count across the whole page, with -1 for a missing kind; a first
                    // block with eng and exp but no cha stores 0,0 then -1,-1 then 1,1.
                    blockBytes.putShort((short) (tv == null ? -1 : texts.size()));
                    blockBytes.putShort((short) (tv == null ? -1 : voices.size()));
                    if (tv != null) {
                        texts.add(tv.getString(0));
                        voices.add(Files.readAllBytes(new File(clips, tv.getString(1)).toPath()));
                    }
                }
            }
            String name = String.format("page%04d.", n);
            write(new File(out, name + (land ? "ldi" : "cri")), info(book, page, land, blockBytes.array(), blocks.size(), texts));
            write(new File(out, name + (land ? "ldv" : "crv")), voice(land, n, voices));
            byte[] picture = picture(book, page);
            if (page.getBooleanValue("encrypted")) {
                picture = encrypted(picture, out.getName() + "/" + name + "crp");
            }
            write(new File(out, name + (land ? "ldp" : "crp")), picture);
        }
    }

    private static byte[] info(JSONObject book, JSONObject page, boolean land, byte[] blocks, int blockNum, List<String> texts) {
        int n = page.getIntValue("page");
        int blockAddr = land ? 56 : 30;
        int textAddr = blockAddr + blocks.length;
        byte[] table = textTable(textAddr, texts);
        int pageNumAddr = textAddr + table.length;
        ByteBuffer b = le(pageNumAddr + 2);
        if (land) {
            // The lead-voice and spell-text slots are written as -1 and the spare ints as 0, so
            // these pages carry none of them.
            b.putInt(0x20200215).putInt(0).putInt(blockAddr).putInt(textAddr).putInt(0).putInt(pageNumAddr).putInt(0).putInt(0);
            // totalPage, firstPage, pageNum, left/right page, image size, lead voices, spell texts, blocks
            b.putShort(book.getShort("totalPage")).putShort(book.getShort("firstPage")).putShort((short) n)
                    .putShort((short) (2 * n - 1)).putShort((short) (2 * n))
                    .putShort(book.getShort("width")).putShort(book.getShort("height"))
                    .putShort((short) -1).putShort((short) -1).putShort((short) -1).putShort((short) -1)
                    .putShort((short) blockNum);
        } else {
            b.putInt(0x20190401).putInt(blockAddr).putInt(textAddr);
            // totalPage, firstPage, pageNum, pagePos, image size, blocks, lead voice, spell text
            b.putShort(book.getShort("totalPage")).putShort(book.getShort("firstPage")).putShort((short) n)
                    .putShort((short) 0).putShort(book.getShort("width")).putShort(book.getShort("height"))
                    .putShort((short) blockNum).putShort((short) -1).putShort((short) -1);
        }
        b.put(blocks).put(table).putShort((short) n);
        return b.array();
    }

    /** int32 count, int32[count+1] absolute offsets, then the items. */
    private static byte[] textTable(int addr, List<String> texts) {
        List<byte[]> items = new ArrayList<>();
        for (String t : texts) {
            items.add(t.getBytes(StandardCharsets.UTF_8));
        }
        return table(addr, items, 0);
    }

    private static byte[] table(int addr, List<byte[]> items, int tail) {
        // Head is the count plus one offset per item and a final end offset; two items of 3 and 5
        // bytes at addr 100 give head 16 and offsets 116, 119, 124.
        int head = 4 + 4 * (items.size() + 1);
        int size = head;
        for (byte[] item : items) {
            size += item.length;
        }
        ByteBuffer b = le(size + tail);
        b.putInt(items.size());
        int offset = addr + head;
        for (byte[] item : items) {
            b.putInt(offset);
            offset += item.length;
        }
        b.putInt(offset);
        for (byte[] item : items) {
            b.put(item);
        }
        return b.array();
    }

    private static byte[] voice(boolean land, int n, List<byte[]> clips) {
        int head = land ? 8 : 4;
        byte[] table = table(head, clips, 0);
        ByteBuffer b = le(head + table.length + 2);
        b.putInt(land ? 0x20200216 : 0x20190402);
        if (land) {
            b.putInt(0);
        }
        b.put(table).putShort((short) n);
        return b.array();
    }

    /** A plain page: its colour with each hotspot as a darker rectangle. */
    private static byte[] picture(JSONObject book, JSONObject page) throws IOException {
        BufferedImage image = new BufferedImage(book.getIntValue("width"), book.getIntValue("height"), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(page.getString("color"), 16)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(Integer.parseInt(page.getString("blockColor"), 16)));
        for (Object b : page.getJSONArray("blocks")) {
            JSONArray r = ((JSONObject) b).getJSONArray("rect");
            g.fillRect(r.getIntValue(0), r.getIntValue(1), r.getIntValue(2) - r.getIntValue(0), r.getIntValue(3) - r.getIntValue(1));
        }
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** The encrypted form MyResourceDecoder reads: data, then int32 size, int32 keyLen, key, ..., int32 total at +124. */
    private static byte[] encrypted(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = le(data.length + 128);
        b.put(data).putInt(data.length).putInt(k.length).put(k);
        // Only size, key length, key and the total are written; the other bytes of the 128-byte
        // trailer stay zero.
        b.putInt(data.length + 124, data.length + 128);
        return b.array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void write(File file, byte[] data) throws IOException {
        Files.write(file.toPath(), data);
    }
}
