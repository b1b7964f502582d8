/*
 * Stand-in for the maker's library, which cannot be had here: only the members this project calls.
 */
package top.solvezo.extra.servlet;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

import cn.hutool.core.io.FileUtil;
import top.solvezo.core.exception.RsException;

public class RsServlet {

    public static void view(String filePath, boolean preview, String fileType, String fileName, Long fileSize,
                            String charset, HttpServletResponse response) {
        view(new File(filePath), preview, fileType, fileName, fileSize, charset, response);
    }

    /**
     * Writes the file to the response: inline when preview, else as an attachment named fileName
     * (the file's own name when null). fileType is a MIME type or an extension such as "pdf";
     * fileSize, when null, is the file's length.
     */
    public static void view(File file, boolean preview, String fileType, String fileName, Long fileSize,
                            String charset, HttpServletResponse response) {
        String name = fileName == null ? file.getName() : fileName;
        String type = fileType != null && fileType.contains("/") ? fileType : FileUtil.getMimeType("." + fileType);
        try {
            response.setCharacterEncoding(charset);
            response.setContentType(type == null ? "application/octet-stream" : type);
            response.setHeader("Content-Disposition", (preview ? "inline" : "attachment")
                    + "; filename=\"" + URLEncoder.encode(name, charset).replace("+", "%20") + "\"");
            response.setContentLengthLong(fileSize == null ? file.length() : fileSize);
            Files.copy(file.toPath(), response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            throw new RsException("View file error: " + e.getMessage());
        }
    }
}
