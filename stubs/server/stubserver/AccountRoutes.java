// Stand-in for the app's backend: the SSO account paths (login, SMS codes, register, password)
// and the logged-in store's info. The SMS gateway is not reachable: a sent code is stored on the
// server object and printed on stdout.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Req;

import static stubserver.BackendServer.CODE_FAIL;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        s.route("/alliance/business/login", r -> {
            Map<String, Object> a = s.accounts.get(r.str("contactTelephoneNum"));
            String pass = r.str("password");
            if (a == null || pass == null || !pass.equalsIgnoreCase(String.valueOf(a.get("passwordHash")))) {
                throw new Fail(CODE_FAIL, "账号或密码错误");
            }
            s.tokens.values().remove(a.get("contactTelephoneNum"));
            String token = UUID.randomUUID().toString().replace("-", "");
            a.put("token", token);
            s.tokens.put(token, (String) a.get("contactTelephoneNum"));
            return new Reply(userInfo(a), "登录成功");
        });
        s.route("/alliance/business/worker/user/info", r -> userInfo(s.user(r)));
        s.route("/alliance/business/sendCode", r -> sendCode(s, r.str("contactTelephoneNum")));
        s.route("/alliance/business/updateSendCode", r -> {
            String phone = r.str("contactTelephoneNum");
            if (!s.accounts.containsKey(phone)) {
                throw new Fail(CODE_FAIL, "该手机号未注册");
            }
            return sendCode(s, phone);
        });
        s.route("/alliance/business/registered", r -> {
            String phone = r.str("contactTelephoneNum");
            if (s.accounts.containsKey(phone)) {
                throw new Fail(CODE_FAIL, "该手机号已注册");
            }
            checkCode(s, r);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("contactTelephoneNum", phone);
            a.put("passwordHash", r.str("password"));
            for (String k : new String[]{"name", "contactName", "cityCode", "address", "latitude", "longitude"}) {
                a.put(k, r.str(k));
            }
            // a new store has no franchise level and no owner number until the platform assigns them
            a.put("storeLevelName", "未加盟");
            a.put("number", "");
            s.addAccount(a);
            return new Reply(null, "注册成功");
        });
        s.route("/alliance/business/updatePassword", r -> {
            Map<String, Object> a = s.accounts.get(r.str("contactTelephoneNum"));
            if (a == null) {
                throw new Fail(CODE_FAIL, "该手机号未注册");
            }
            checkCode(s, r);
            a.put("passwordHash", r.str("password"));
            return new Reply(null, "密码修改成功");
        });
    }

    /** The UserInfo JSON of a stored account: every field but the password hash. */
    static Map<String, Object> userInfo(Map<String, Object> account) {
        Map<String, Object> u = new LinkedHashMap<>(account);
        u.remove("passwordHash");
        return u;
    }

    private static Reply sendCode(BackendServer s, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(CODE_FAIL, "手机号码格式错误");
        }
        String code = String.format("%06d", BackendServer.RANDOM.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[stubserver] SMS to " + phone + ": 验证码 " + code);
        return new Reply(null, "验证码已发送");
    }

    /** The code must match the last one sent to the phone. */
    private static void checkCode(BackendServer s, Req r) {
        String phone = r.str("contactTelephoneNum");
        String sent = s.smsCodes.get(phone);
        if (sent == null || !sent.equals(r.str("code"))) {
            throw new Fail(CODE_FAIL, "验证码错误");
        }
    }
}
