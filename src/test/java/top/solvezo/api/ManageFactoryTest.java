package top.solvezo.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockMultipartFile;

import top.solvezo.api.oss.core.OssLocalParam;
import top.solvezo.api.oss.core.OssSetting;
import top.solvezo.api.oss.manage.OssManage;
import top.solvezo.api.oss.manage.OssManageFactory;
import top.solvezo.api.oss.manage.impl.AliOssManage;
import top.solvezo.api.oss.manage.impl.LocalOssManage;
import top.solvezo.api.oss.manage.impl.MinioOssManage;
import top.solvezo.api.oss.manage.impl.QiniuOssManage;
import top.solvezo.api.oss.manage.impl.TencentOssManage;
import top.solvezo.api.sms.manage.SmsManageFactory;
import top.solvezo.api.sms.manage.impl.AliSmsManage;
import top.solvezo.api.sms.manage.impl.TencentSmsManage;
import top.solvezo.core.exception.RsException;

/** The factories as a caller's Spring context builds them. */
class ManageFactoryTest {

    static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext("top.solvezo.api");
    static final OssManageFactory OSS = CONTEXT.getBean(OssManageFactory.class);
    static final SmsManageFactory SMS = CONTEXT.getBean(SmsManageFactory.class);

    @TempDir
    Path root;

    @Test
    void ossBackendByNameOrNumber() {
        Class<?>[] order = {AliOssManage.class, LocalOssManage.class, MinioOssManage.class, QiniuOssManage.class,
                TencentOssManage.class};
        String[] names = {"ALI_OSS", "LOCAL_OSS", "MINIO_OSS", "QINIU_OSS", "TENCENT_OSS"};
        for (int i = 0; i < order.length; i++) {
            assertSame(CONTEXT.getBean(order[i]), OSS.getOss(names[i]));
            assertSame(CONTEXT.getBean(order[i]), OSS.getOss(i));
            assertSame(CONTEXT.getBean(order[i]), OSS.get(names[i]));
            assertSame(CONTEXT.getBean(order[i]), OSS.get(i));
        }
        for (String bad : new String[]{"local_oss", "FTP", "", null}) {
            assertThrows(RsException.class, () -> OSS.getOss(bad));
            assertThrows(RsException.class, () -> OSS.get(bad));
        }
        assertThrows(RsException.class, () -> OSS.getOss(5));
        assertThrows(RsException.class, () -> OSS.getOss((Integer) null));
        assertThrows(RsException.class, () -> OSS.get(-1));
    }

    @Test
    void smsProviderByNameOrNumber() {
        assertSame(CONTEXT.getBean(AliSmsManage.class), SMS.getSms("ALI_SMS"));
        assertSame(CONTEXT.getBean(TencentSmsManage.class), SMS.getSms("TENCENT_SMS"));
        assertSame(CONTEXT.getBean(AliSmsManage.class), SMS.getSms(0));
        assertSame(CONTEXT.getBean(TencentSmsManage.class), SMS.getSms(1));
        assertThrows(RsException.class, () -> SMS.getSms("ali_sms"));
        assertThrows(RsException.class, () -> SMS.getSms(2));
    }

    @Test
    void localStorageThroughTheCommonInterface() {
        OssSetting os = new OssSetting();
        os.setFilePath(root.toString());
        OssLocalParam par = new OssLocalParam();
        par.setDirectory("m");
        OssManage oss = OSS.getOss("LOCAL_OSS");
        String url = oss.upload(os, null, "a.txt", new MockMultipartFile("f", "x.txt", null, "abc".getBytes()), par);
        assertEquals(root + "/m/a.txt", url);
        assertEquals(root + "/m/b.txt", oss.copy(os, url, "b.txt"));
        assertEquals(root + "/m/c.txt", oss.rename(os, url, "c.txt"));
        oss.delete(os, root + "/m/b.txt");
        assertArrayEquals(new String[]{"c.txt"}, new File(root + "/m").list());
    }
}
