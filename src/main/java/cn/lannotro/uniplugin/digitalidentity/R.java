package cn.lannotro.uniplugin.digitalidentity;

public final class R {

    private R() {}

    public static final class string {
        public static int prod_public_key = 2131755562;  // 公钥 生产环境
        public static int test_public_key = 2131755571;  // 公钥 测试环境

        private string() {}
    }
}
