package top.solvezo.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;
import top.solvezo.api.sms.core.SmsSetting;
import top.solvezo.api.sms.tencent.RsSmsTencent;
import top.solvezo.core.exception.RsException;
import top.solvezo.core.vo.Result;

/** Ali and Tencent SMS, directly and through SmsManageFactory, against the stand-in of stubs/standin. */
class SmsTest {

    @BeforeAll
    static void startStandIn() throws Exception {
        StandIn.start();
    }

    @BeforeEach
    void clear() {
        StandIn.SENT.clear();
    }

    static SmsSetting setting() {
        return new SmsSetting().setAccessKey("ak").setSecretKey("secret-key-123").setAppId("1400000000")
                .setSignName("Sign").setTemplateCode("100200").setTemplateParam("{\"code\":\"1234\",\"min\":\"5\"}");
    }

    static StandIn.Sms last() {
        assertEquals(1, StandIn.SENT.size());
        return StandIn.SENT.get(0);
    }

    @Test
    void aliSendsToOneAndToSeveralNumbers() {
        ManageFactoryTest.SMS.getSms("ALI_SMS").send(setting().setTemplateCode("SMS_1"), "13800000000");
        StandIn.Sms sms = last();
        assertEquals(Arrays.asList("13800000000"), sms.numbers);
        assertEquals("Sign", sms.sign);
        assertEquals("SMS_1", sms.template);
        assertEquals("{\"code\":\"1234\",\"min\":\"5\"}", sms.params);

        StandIn.SENT.clear();
        ManageFactoryTest.SMS.getSms(0).send(setting(), "13800000000,13900000000");
        assertEquals(Arrays.asList("13800000000", "13900000000"), last().numbers);

        RsException e = assertThrows(RsException.class,
                () -> ManageFactoryTest.SMS.getSms(0).send(setting().setSignName(""), "13800000000"));
        assertTrue(e.getMessage().contains("isv.SMS_SIGNATURE_ILLEGAL"), e.getMessage());
    }

    @Test
    void tencentSendsThroughTheFactory() {
        ManageFactoryTest.SMS.getSms("TENCENT_SMS").send(setting().setRegion("ap-guangzhou"), "13800000000,447700900123");
        StandIn.Sms sms = last();
        assertEquals(Arrays.asList("+8613800000000", "+447700900123"), sms.numbers);
        assertEquals("Sign", sms.sign);
        assertEquals("100200", sms.template);
        assertEquals("1234,5", sms.params);
    }

    @Test
    void tencentSendAndReturnAndThrow() {
        Result ok = RsSmsTencent.sendAndReturn(setting(), "13800000000,13900000000");
        assertTrue(ok.getSuccess());
        assertEquals(Arrays.asList("+8613800000000", "+8613900000000"), last().numbers);
        RsSmsTencent.sendAndThrow(setting(), "13800000000,13900000000");
        assertEquals(2, StandIn.SENT.size());

        Result refused = RsSmsTencent.sendAndReturn(setting().setAppId(null), "13800000000");
        assertFalse(refused.getSuccess());
        assertTrue(refused.getMessage().contains("MissingParameter"), refused.getMessage());
        RsException e = assertThrows(RsException.class, () -> RsSmsTencent.sendAndThrow(setting().setSignName(""), "13800000000"));
        assertTrue(e.getMessage().contains("SignName"), e.getMessage());

        Result badNumber = RsSmsTencent.sendAndReturn(setting(), "12345");
        assertFalse(badNumber.getSuccess());
        assertTrue(badNumber.getMessage().contains("IncorrectPhoneNumber"), badNumber.getMessage());
    }

    @Test
    void tencentSendAndLogMasksTheSecretKey(@TempDir Path dir) throws Exception {
        assertTrue(RsSmsTencent.sendAndLog(setting(), "13800000000", dir.toString()).getSuccess());
        File[] logs = dir.toFile().listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("[Success]--[mobile]: 13800000000"), log);
        assertTrue(log.contains("\"secretKey\": \"******\""), log);
        assertTrue(log.contains("\"accessKey\": \"ak\""), log);
        assertFalse(log.contains("secret-key-123"), log);
    }
}
