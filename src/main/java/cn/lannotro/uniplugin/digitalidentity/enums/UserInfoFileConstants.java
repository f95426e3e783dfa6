/*
 * Six lower-case string keys naming stored user fields, from user ID and key index to the secret
 * pair.
 */
package cn.lannotro.uniplugin.digitalidentity.enums;

public interface UserInfoFileConstants {

  String USER_ID = "user_id";
  String KEY_INDEX = "key_index";
  String PID = "pid";
  String RANDOM_UUID = "random_uuid";
  String PUBLIC_SECRET = "public_secret";
  String PRIVATE_SECRET = "private_secret";

}
