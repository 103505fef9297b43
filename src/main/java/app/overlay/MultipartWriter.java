/*
 * Writes parts of a multipart/form-data body to a DataOutputStream with the fixed boundary *****.
 * Each call writes one part: the boundary line, a Content-Disposition header, a blank line, then
 * the content and a closing CRLF. Neither method writes the final --*****-- line, so the caller
 * adds it after the last part, with a Content-Type naming the same boundary.
 */
package app.overlay;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * multipart/form-data 编码工具，boundary 固定为 `*****`。
 */
public final class MultipartWriter {
    public static final MultipartWriter INSTANCE = new MultipartWriter();

    private MultipartWriter() {
    }

    /** 写入文件 part（字段名 file），随后写入整个文件流。 */
    public final void writeFilePart(DataOutputStream dataOutputStream,
                                    String fileName,
                                    InputStream fileInputStream) throws IOException {
        dataOutputStream.writeBytes("--*****\r\n");
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + escapeHeaderValue(fileName) + "\"\r\n");
        dataOutputStream.writeBytes("\r\n");
        // Copies the stream in 4096-byte chunks until read returns -1; the stream is not closed
        // here.
        byte[] buffer = new byte[4096];
        while (true) {
            int read = fileInputStream.read(buffer);
            if (read == -1) {
                dataOutputStream.writeBytes("\r\n");
                return;
            }
            dataOutputStream.write(buffer, 0, read);
        }
    }

    /** 写入普通表单字段 part。 */
    public final void writeFieldPart(DataOutputStream dataOutputStream,
                                     String fieldName,
                                     String value) throws IOException {
        dataOutputStream.writeBytes("--*****\r\n");
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + escapeHeaderValue(fieldName) + "\"\r\n");
        dataOutputStream.writeBytes("\r\n");
        // writeBytes keeps only the low byte of each char, so values and names must be ASCII or
        // already encoded.
        dataOutputStream.writeBytes(value + "\r\n");
    }

    /** 对引号内的头部值编码换行和引号，防止改写 part 头部。 */
    private static String escapeHeaderValue(String value) {
        if (value == null) {
            return null;
        }
        // Example: a name a"b becomes a%22b.
        return value.replace("\r", "%0D").replace("\n", "%0A").replace("\"", "%22");
    }
}
