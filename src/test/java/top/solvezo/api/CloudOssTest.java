/*
 * Tests the Alibaba, MinIO, Qiniu and Tencent COS backends against StandIn, which is started once
 * before all tests; the assertions read its in-memory buckets directly. roundTrip drives each
 * backend through the manager obtained from ManageFactoryTest.OSS and checks both the returned
 * URLs and the stored bytes. The remaining tests call RsOssQiniu and RsOssTencent directly to
 * cover size limits, type filters, random names, blank names, missing credentials and missing
 * keys.
 */
package top.solvezo.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import standin.StandIn;
import top.solvezo.api.oss.core.OssFileInfo;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.manage.OssManage;
import top.solvezo.api.oss.qiniu.QiniuOssConstant;
import top.solvezo.api.oss.qiniu.RsOssQiniu;
import top.solvezo.api.oss.tencent.RsOssTencent;
import top.solvezo.core.exception.RsException;

/** The cloud backends through OssManageFactory, against the stand-in of stubs/standin. */
class CloudOssTest {

    @BeforeAll
    static void startStandIn() throws Exception {
        StandIn.start();
    }

    /**
     * Both keys are non-blank so requests get past the credential checks; uploadRulesOfQiniuAndCos
     * later blanks the secret to reach that failure.
     */
    static OssSetting setting(String http, String endpoint, String bucket) {
        OssSetting os = new OssSetting();
        os.setAccessKey("ak");
        os.setSecretKey("sk");
        os.setHttp(http);
        os.setEndpoint(endpoint);
        os.setBucket(bucket);
        return os;
    }

    static OssSetting qiniuSetting() {
        OssSetting os = setting("https://", "cdn.qiniu.test", "qiniu-bucket");
        // A non-null zone is what later tells this setting apart from the COS one.
        os.setZone(QiniuOssConstant.ZONE_ZERO);
        return os;
    }

    static OssSetting cosSetting() {
        OssSetting os = setting("https://", "cdn.cos.test", "bucket-1250000000");
        os.setBucketRegion("ap-guangzhou");
        return os;
    }

    static MockMultipartFile file(String name, byte[] data) {
        return new MockMultipartFile("file", name, "text/plain", data);
    }

    /** Upload, copy, rename and delete through the factory, checking what the stand-in holds. */
    static void roundTrip(String type, OssSetting os, String urlBase) throws Exception {
        // nanoTime makes the bytes differ on each run, so leftover data from an earlier run cannot
        // satisfy the comparisons.
        byte[] data = (type + " bytes " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        MockMultipartFile file = file("a.txt", data);
        OssManage oss = ManageFactoryTest.OSS.getOss(type);
        Map<String, StandIn.Obj> bucket = StandIn.bucket(os.getBucket());

        // The backend parameter is null here. The expected URL is urlBase plus the key, and
        // urlBase encodes each backend's URL format.
        assertEquals(urlBase + "/dir/a.txt", oss.upload(os, file.getInputStream(), "dir/a.txt", file, null));
        assertArrayEquals(data, bucket.get("dir/a.txt").data);
        assertEquals(urlBase + "/dir/b.txt", oss.copy(os, "dir/a.txt", "dir/b.txt"));
        assertArrayEquals(data, bucket.get("dir/b.txt").data);
        assertEquals(urlBase + "/dir/c.txt", oss.rename(os, "dir/b.txt", "dir/c.txt"));
        // Rename must remove the source key once the copy exists.
        assertNull(bucket.get("dir/b.txt"));
        assertArrayEquals(data, bucket.get("dir/c.txt").data);
        oss.delete(os, "dir/c.txt");
        oss.delete(os, "dir/a.txt");
        // Both remaining keys are deleted, so the bucket must end empty; any leftover keys are
        // printed in the failure message.
        assertTrue(bucket.isEmpty(), bucket.keySet().toString());
    }

    @Test
    void aliOss() throws Exception {
        // The Alibaba URL has no bucket segment: http + endpoint + "/" + key.
        roundTrip("ALI_OSS", setting("http://", "127.0.0.1", "ali-bucket"), "http://127.0.0.1");
    }

    @Test
    void minio() throws Exception {
        // The MinIO URL adds the bucket as the first path segment.
        roundTrip("MINIO_OSS", setting("http://", "127.0.0.1", "minio-bucket"), "http://127.0.0.1/minio-bucket");
    }

    @Test
    void qiniu() throws Exception {
        roundTrip("QINIU_OSS", qiniuSetting(), "https://cdn.qiniu.test");
    }

    @Test
    void tencentCos() throws Exception {
        roundTrip("TENCENT_OSS", cosSetting(), "https://cdn.cos.test");
    }

    @Test
    void qiniuAutoRegionFindsTheBucketsHosts() {
        OssSetting os = qiniuSetting();
        // With ZONE_AUTO the client has to find the bucket's hosts, here answered by StandIn, yet
        // the returned URL still uses the configured endpoint.
        os.setZone(QiniuOssConstant.ZONE_AUTO);
        OssFileInfo info = RsOssQiniu.upload(os, "auto.txt", new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertEquals("https://cdn.qiniu.test/auto.txt", info.getUrl());
        assertEquals(3L, info.getSize().longValue());
        assertArrayEquals(new byte[]{1, 2, 3}, StandIn.bucket("qiniu-bucket").get("auto.txt").data);
        RsOssQiniu.delete(os, "auto.txt");
    }

    @Test
    void uploadRulesOfQiniuAndCos() {
        for (OssSetting os : new OssSetting[]{qiniuSetting(), cosSetting()}) {
            // The lambda hides the different upload signatures: Qiniu takes a stream, COS takes a
            // MultipartFile.
            boolean isQiniu = os.getZone() != null;
            java.util.function.BiFunction<String, byte[], OssFileInfo> upload = (name, data) -> isQiniu
                    ? RsOssQiniu.upload(os, name, new ByteArrayInputStream(data))
                    : RsOssTencent.upload(os, name, file(name, data));
            // With a limit of 1, exactly 1024 * 1024 bytes pass and one byte more throws, so the
            // limit is counted in binary megabytes.
            os.setMaxFileSize(1);
            assertThrows(RsException.class, () -> upload.apply("big.bin", new byte[1024 * 1024 + 1]));
            assertEquals(1024 * 1024, upload.apply("max.bin", new byte[1024 * 1024]).getSize().intValue());

            // run.EXE is refused by the lowercase "exe" entry, so excluded types are compared
            // case-insensitively.
            os.setExcludeFileTypes(new String[]{"exe"});
            assertThrows(RsException.class, () -> upload.apply("run.EXE", new byte[1]));
            // Once "exe" is also allowed, run.exe passes despite the exclusion, while "txt", which
            // is outside the allow list, is refused.
            os.setAllowFileTypes(new String[]{"exe", "png"});
            assertEquals("run.exe", upload.apply("run.exe", new byte[1]).getStorageName());
            assertThrows(RsException.class, () -> upload.apply("a.txt", new byte[1]));

            // Random storage names are 32 lowercase hex characters plus the original extension;
            // originalName keeps the given name, and the bytes are stored under the random name.
            os.setRandomFileName(true);
            OssFileInfo info = upload.apply("pic.png", new byte[]{7});
            assertTrue(info.getStorageName().matches("[0-9a-f]{32}\\.png"), info.getStorageName());
            assertEquals("pic.png", info.getOriginalName());
            assertArrayEquals(new byte[]{7}, StandIn.bucket(os.getBucket()).get(info.getStorageName()).data);

            // A blank name and then a blank secret must each throw, even with type rules that
            // would otherwise pass.
            assertThrows(RsException.class, () -> upload.apply(" ", new byte[1]));
            os.setSecretKey("");
            assertThrows(RsException.class, () -> upload.apply("pic.png", new byte[1]));
            // Uploads in this loop are not deleted one by one, so the bucket is cleared before the
            // next setting runs.
            StandIn.bucket(os.getBucket()).clear();
        }
    }

    @Test
    void missingKeyEndsInRsException() {
        RsException e = assertThrows(RsException.class, () -> RsOssQiniu.copy(qiniuSetting(), "none.txt", "x.txt"));
        assertTrue(e.getMessage().contains("no such file"), e.getMessage());
        assertThrows(RsException.class, () -> RsOssQiniu.delete(qiniuSetting(), "none.txt"));
        // A Tencent rename of a missing key fails in its copy step, so the message carries the
        // copy prefix and no destination object is created.
        e = assertThrows(RsException.class, () -> RsOssTencent.rename(cosSetting(), "none.txt", "x.txt"));
        assertTrue(e.getMessage().startsWith("[RS-OSS-TENCENT] Copy error"), e.getMessage());
        assertNull(StandIn.bucket("bucket-1250000000").get("x.txt"));
    }
}
