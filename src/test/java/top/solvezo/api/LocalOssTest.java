package top.solvezo.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import top.solvezo.api.oss.core.FileInfo;
import top.solvezo.api.oss.core.OssFileInfo;
import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.local.LocalOssUtil;
import top.solvezo.api.oss.local.RsOssLocal;
import top.solvezo.core.date.DateTime;
import top.solvezo.core.exception.RsException;

/** Local storage through LocalOssUtil and RsOssLocal. */
class LocalOssTest {

    @TempDir
    Path root;

    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13};

    static MockMultipartFile file(String name, String text) {
        return new MockMultipartFile("file", name, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    OssSetting setting() {
        OssSetting os = new OssSetting();
        os.setFilePath(root.toString());
        return os;
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    static String dated() {
        DateTime d = new DateTime();
        return "/" + d.year() + "/" + d.monthBaseOne() + "/" + d.dayOfMonth();
    }

    @Test
    void uploadWithParamGoesToDirectoryOrDatedFolderAndRefusesOrReplaces() throws Exception {
        OssLocalParam par = new OssLocalParam();
        par.setDirectory("docs");
        String path = LocalOssUtil.upload(setting(), "a.txt", file("x.txt", "one"), par);
        assertEquals(root + "/docs/a.txt", path);
        assertEquals("one", read(path));

        RsException e = assertThrows(RsException.class,
                () -> LocalOssUtil.upload(setting(), "a.txt", file("x.txt", "two"), par));
        assertEquals("文件名已存在", e.getMessage());
        par.setReplace(true);
        LocalOssUtil.upload(setting(), "a.txt", file("x.txt", "two"), par);
        assertEquals("two", read(path));

        assertEquals(root + dated() + "/b.txt",
                LocalOssUtil.upload(setting(), "b.txt", file("x.txt", "b"), new OssLocalParam()));
    }

    @Test
    void uploadWithParamRefusesKeyOrDirectoryLeavingTheRoot() {
        OssLocalParam par = new OssLocalParam();
        par.setDirectory("docs");
        assertThrows(RsException.class, () -> LocalOssUtil.upload(setting(), "../../evil.txt", file("x", "x"), par));
        par.setDirectory("../outside");
        assertThrows(RsException.class, () -> LocalOssUtil.upload(setting(), "a.txt", file("x", "x"), par));
        assertFalse(root.resolveSibling("outside").toFile().exists());
        assertFalse(root.resolveSibling("evil.txt").toFile().exists());
    }

    @Test
    void uploadBySettingsNamesFileAndReturnsInfo() throws Exception {
        OssSetting os = setting();
        os.setSubdirectory("sub");
        assertEquals(root + "/sub/orig.txt", LocalOssUtil.upload(os, file("orig.txt", "o")));
        assertEquals(root + "/sub/given.txt", LocalOssUtil.upload(os, "given.txt", file("orig.txt", "g")));
        assertThrows(RsException.class, () -> LocalOssUtil.upload(os, file("orig.txt", "again")));
        os.setReplaceOriginalFile(true);
        assertEquals("again", read(LocalOssUtil.upload(os, file("orig.txt", "again"))));

        os.setRandomFileName(true);
        String random = LocalOssUtil.upload(os, "given.txt", file("orig.txt", "r"));
        assertTrue(random.matches(".*/sub/[0-9a-f]{32}\\.txt"), random);

        os.setSubdirectory(null);
        os.setRandomFileName(false);
        FileInfo info = LocalOssUtil.uploadAndInfo(os, new MockMultipartFile("f", "pic.png", "image/png", PNG));
        assertEquals(root + dated() + "/pic.png", info.getPath());
        assertEquals(PNG.length, info.getSize().longValue());
        assertEquals("image/png", info.getContentType());
        assertEquals("png", info.getType());
    }

    @Test
    void uploadBySettingsChecksAllowedTypes() {
        OssSetting os = setting();
        os.setAllowFileTypes(new String[]{"PNG", "jpg"});
        assertThrows(RsException.class, () -> LocalOssUtil.upload(os, file("a.txt", "t")));
        assertTrue(LocalOssUtil.upload(os, file("a.png", "p")).endsWith("/a.png"));
    }

    @Test
    void rsOssLocalUploadAppliesRules() throws Exception {
        OssSetting os = setting();
        os.setSubdirectory("s");
        os.setUniqueId("id1");
        os.setHttp("http://");
        os.setEndpoint("files.test");
        OssFileInfo info = RsOssLocal.upload(os, "name.txt", file("orig.txt", "hello"));
        assertEquals(root + "/s/name.txt", info.getPath());
        assertEquals("http://files.test/id1", info.getUrl());
        assertEquals(5L, info.getSize().longValue());
        assertEquals("orig.txt", info.getOriginalName());
        assertEquals("name.txt", info.getStorageName());
        assertThrows(RsException.class, () -> RsOssLocal.upload(os, "name.txt", file("orig.txt", "x")));
        os.setReplaceOriginalFile(true);
        assertEquals("x", read(RsOssLocal.upload(os, "name.txt", file("orig.txt", "x")).getPath()));

        assertThrows(RsException.class, () -> RsOssLocal.upload(os, "../up.txt", file("o.txt", "x")));
        assertThrows(RsException.class, () -> RsOssLocal.upload(os, ".", file("o.txt", "x")));

        os.setMaxFileSize(1);
        assertThrows(RsException.class, () -> RsOssLocal.upload(os, new MockMultipartFile("f", "big.txt", null,
                new byte[1024 * 1024 + 1])));
        assertNotNull(RsOssLocal.upload(os, new MockMultipartFile("f", "fits.txt", null, new byte[1024 * 1024])));

        os.setExcludeFileTypes(new String[]{"exe"});
        assertThrows(RsException.class, () -> RsOssLocal.upload(os, file("run.EXE", "x")));
        os.setAllowFileTypes(new String[]{"exe"});
        assertNotNull(RsOssLocal.upload(os, file("run.exe", "x")));

        os.setRandomFileName(true);
        assertTrue(RsOssLocal.upload(os, file("b.exe", "x")).getStorageName().matches("[0-9a-f]{32}\\.exe"));
    }

    @Test
    void renameCopyDeleteStoredFile() throws Exception {
        OssSetting os = setting();
        os.setSubdirectory("d");
        String path = LocalOssUtil.upload(os, file("a.txt", "data"));
        String copy = LocalOssUtil.copy(path, "b.txt");
        assertEquals(root + "/d/b.txt", copy);
        assertEquals("data", read(copy));
        String renamed = RsOssLocal.rename(copy, "c.txt");
        assertEquals(root + "/d/c.txt", renamed);
        assertFalse(new File(copy).exists());
        assertEquals("data", read(RsOssLocal.copy(renamed, "e.txt")));
        assertEquals(root + "/d/f.txt", LocalOssUtil.rename(path, "f.txt"));
        LocalOssUtil.delete(renamed);
        RsOssLocal.delete(root + "/d/e.txt");
        assertArrayEquals(new String[]{"f.txt"}, new File(root + "/d").list());
    }

    @Test
    void viewSendsFileInlineOrAsDownload() throws Exception {
        String path = LocalOssUtil.upload(setting(), "报告.pdf", file("x", "PDFDATA"), new OssLocalParam());
        MockHttpServletResponse res = new MockHttpServletResponse();
        LocalOssUtil.view(path, "pdf", res);
        assertEquals("application/pdf;charset=UTF-8", res.getContentType());
        assertEquals("attachment; filename=\"%E6%8A%A5%E5%91%8A.pdf\"", res.getHeader("Content-Disposition"));
        assertEquals(7, res.getContentLength());
        assertEquals("PDFDATA", res.getContentAsString());

        res = new MockHttpServletResponse();
        LocalOssUtil.view(new File(path), true, "text/plain", "r.txt", 3L, "GBK", res);
        assertEquals("inline; filename=\"r.txt\"", res.getHeader("Content-Disposition"));
        assertEquals("GBK", res.getCharacterEncoding());
        assertEquals(3, res.getContentLength());
    }
}
