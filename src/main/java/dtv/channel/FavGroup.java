package dtv.channel;

/**
 * FAV_ALL takes ordinal 0, so each FAV_n has ordinal n; for example, FAV_3 is 3.
 */
public enum FavGroup {
  /**
   * All fav groups
   */
  FAV_ALL,
  /**
   * FAV1
   */
  FAV_1,
  /**
   * FAV2
   */
  FAV_2,
  /**
   * FAV3
   */
  FAV_3,
  /**
   * FAV4
   */
  FAV_4,
  /**
   * FAV5
   */
  FAV_5,
  /**
   * FAV6
   */
  FAV_6,
  /**
   * FAV7
   */
  FAV_7,
  /**
   * FAV8
   */
  FAV_8,
  /**
   * FAV9
   */
  FAV_9,
  /**
   * FAV10
   */
  FAV_10,
  /**
   * FAV11
   */
  FAV_11,
  /**
   * FAV12
   */
  FAV_12,
  /**
   * FAV13
   */
  FAV_13,
  /**
   * FAV14
   */
  FAV_14,
  /**
   * FAV15
   */
  FAV_15,
  /**
   * FAV16
   */
  FAV_16;

}
