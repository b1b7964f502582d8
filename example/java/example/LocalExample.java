/*
 * Runs the local storage backend end to end. It starts a Spring context that scans top.solvezo.api
 * and takes the LOCAL_OSS manager from OssManageFactory. It roots storage in a new temporary
 * directory, uploads an in-memory text file, then prints each returned path as it copies, renames
 * and deletes.
 */
package example;

import java.nio.file.Files;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockMultipartFile;

import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.manage.OssManage;
import top.solvezo.api.oss.manage.OssManageFactory;

/**
 * Uploads a file made on the spot to a temporary folder through the local backend, then copies,
 * renames and deletes it.
 */
public class LocalExample {

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("top.solvezo.api")) {
            OssManage oss = context.getBean(OssManageFactory.class).getOss("LOCAL_OSS");
            OssSetting os = new OssSetting();
            // filePath is the storage root; uploads land in folders beneath it.
            os.setFilePath(Files.createTempDirectory("oss-example").toString());
            MockMultipartFile file = new MockMultipartFile("file", "hello.txt", "text/plain", "Hello, storage!".getBytes());

            String url = oss.upload(os, file.getInputStream(), "hello.txt", file, new OssLocalParam());
            // The returned value is used directly as a file path, so its size can be read from
            // disk.
            System.out.println("uploaded: " + url + " (" + Files.size(new java.io.File(url).toPath()) + " bytes)");
            String copy = oss.copy(os, url, "hello-copy.txt");
            System.out.println("copied:   " + copy);
            String renamed = oss.rename(os, copy, "renamed.txt");
            System.out.println("renamed:  " + renamed);
            // Only the first upload is deleted; the renamed copy stays in the temporary directory.
            oss.delete(os, url);
            System.out.println("deleted:  " + url + " (exists: " + new java.io.File(url).exists() + ")");
        }
    }
}
