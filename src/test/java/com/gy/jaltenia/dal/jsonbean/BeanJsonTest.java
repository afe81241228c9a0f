/*
 * Parses hand-written JSON replies with one shared Gson into the app's response beans and checks
 * each value through the getters the app reads. The replies cover nested objects and lists, enum
 * fields filled by name, case-sensitive keys and an unknown enum code. Each test is independent:
 * it builds its reply string, parses it and asserts on the result.
 */
package com.gy.jaltenia.dal.jsonbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.type.MessageCategory;
import com.gy.jaltenia.ui.model.type.MessageType;
import com.gy.jaltenia.ui.model.type.SealType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Replies shaped as the handlers read them (Gson, as api.UserApi, SupportApi and the Retrofit
 * services do) fill the beans.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanJsonTest {

    /**
     * Gson keeps no state between parses, so one instance serves every test.
     */
    private final Gson gson = new Gson();

    @Test
    public void loginReplyFillsUserInfoWithItsUserAndEmployee() {
        // The user, the employee, its company and its roles are nested objects; authLevel is a
        // string that must map to AuthLevelType.FULL by its name.
        String reply = "{\"code\":0,\"message\":\"SUCCESS\",\"token\":\"t-1\",\"hasSeal\":true,"
                + "\"user\":{\"id\":\"u-1\",\"name\":\"Li Lei\",\"mobile\":\"13800000000\",\"realNamed\":true},"
                + "\"employee\":{\"id\":\"e-1\",\"sealAdmin\":true,\"company\":{\"id\":\"c-1\",\"name\":\"Acme\","
                + "\"authLevel\":\"FULL\"},\"roles\":[{\"key\":\"ADMIN\",\"name\":\"Admin\"}]}}";
        UserInfo info = gson.fromJson(reply, UserInfo.class);
        assertEquals(0, info.code);
        assertEquals("t-1", info.getToken());
        assertTrue(info.isHasSeal());
        assertEquals("u-1", info.getUser().getId());
        assertTrue(info.getUser().isRealNamed());
        assertEquals("c-1", info.getEmployee().getCompany().getId());
        assertEquals(AuthLevelType.FULL, info.getEmployee().getCompany().getAuthLevel());
        assertTrue(info.getEmployee().isSealAdmin());
        assertEquals("ADMIN", info.getEmployee().getRoles().get(0).getKey());
    }

    @Test
    public void preLoginReplyReadsCaptchaFlagAndSessionId() {
        PreLoginBean bean = gson.fromJson("{\"code\":301,\"message\":\"check\",\"captcha\":true,\"SID\":\"s-9\"}",
                PreLoginBean.class);
        assertEquals(301, bean.getCode());
        // The assertion expects the reply's "captcha" key to come out through isNeedCaptcha.
        assertTrue(bean.isNeedCaptcha());
        // Gson matches keys to field names case-sensitively, so "SID" fills the field SID and the
        // lower-case sid stays null.
        assertEquals("s-9", bean.SID);
        assertNull(bean.sid);
    }

    @Test
    public void messageCodesReadAsTheirCategoryAndType() {
        MessageItem item = gson.fromJson("{\"id\":\"m-1\",\"category\":\"PHYSICAL\",\"noticeType\":\"NOTICE\","
                + "\"business\":\"b-1\"}", MessageItem.class);
        assertEquals(MessageCategory.PHYSICAL, item.getCategory());
        assertEquals(MessageType.NOTICE, item.getNoticeType());
        // Gson's enum adapter turns a name it does not know into null instead of failing, so a
        // category code the app does not list reads as no category.
        MessageItem unknown = gson.fromJson("{\"category\":\"SOMETHING_NEW\"}", MessageItem.class);
        assertNull(unknown.getCategory());
    }

    @Test
    public void sealCheckReplyReadsMatchAndACloneKeepsTheListedType() {
        Seal seal = gson.fromJson("{\"id\":\"s-1\",\"type\":\"ENTERPRISE\",\"isMatch\":false,\"actualVal\":\"Acme Ltd\","
                + "\"spec\":{\"width\":40,\"height\":40},\"category\":{\"key\":\"physics\"}}", Seal.class);
        assertFalse(seal.getIsMatch());
        assertEquals("Acme Ltd", seal.getActualVal());
        assertEquals("physics", seal.getCategory().key);
        // The clone's type is changed and then the original's is checked: the copy must not share
        // that field, while its spec width of 40 is carried over.
        Seal across = seal.clone();
        across.setType(SealType.ACROSS_PAGE);
        assertEquals(SealType.ENTERPRISE, seal.getType());
        assertEquals(SealType.ACROSS_PAGE, across.getType());
        assertEquals(40, across.getSpec().getWidth());
    }

    @Test
    public void sealDeviceAndFlowStepsRead() {
        PhysicalSealWithDevice seal = gson.fromJson("{\"id\":\"p-1\",\"sealName\":\"Main seal\","
                + "\"device\":{\"bluetoothNo\":\"BT-1\",\"version\":\"VERSION_TWO\"}}", PhysicalSealWithDevice.class);
        // The device version stays a plain string, not an enum.
        assertEquals("VERSION_TWO", seal.getDevice().getVersion());
        // A flow step's data sits two levels down, in taskDatas[0].dataEntity, beside a list of
        // operators.
        Task task = gson.fromJson("{\"taskType\":\"SEAL_AUDIT\",\"complete\":true,"
                + "\"taskDatas\":[{\"dataEntity\":{\"result\":false,\"comment\":\"no\"}}],"
                + "\"operators\":[{\"operatorName\":\"Wang\"}]}", Task.class);
        assertTrue(task.isComplete());
        assertFalse(task.getTaskDatas().get(0).getDataEntity().isResult());
        assertEquals("Wang", task.getOperators().get(0).getOperatorName());
        SealAuth auth = gson.fromJson("{\"id\":\"a-1\",\"leftCount\":2,\"expRecords\":[{\"status\":\"LONG_PRESS\"}]}",
                SealAuth.class);
        assertEquals(2, auth.getLeftCount());
        assertEquals("LONG_PRESS", auth.getExpRecords().get(0).getStatus());
    }

    @Test
    public void versionReplyReadsTheLatestVersion() {
        // update stays a string, and the latest version and its link come from the nested latest
        // object.
        VersionInfo info = gson.fromJson("{\"update\":\"FORCE\",\"latest\":{\"version\":\"9.1\",\"url\":\"http://x/a.apk\"}}",
                VersionInfo.class);
        assertEquals("FORCE", info.getUpdate());
        assertEquals("9.1", info.getLatest().getVersion());
    }
}
