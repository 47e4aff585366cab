/*
 * Holds dimension ids as reassignable public static int fields in an abstract class with no
 * methods, listed in rising order.
 */
package app.resourceids;

// Dimension resource ids.
public abstract class DimenIds{
  /**
   * Values jump from 2131165245 in entry 09 to 2131166005 in entry 10.
   */
  public static int dimenId01 = 2131165206;
  public static int dimenId02 = 2131165207;
  public static int dimenId03 = 2131165225;
  public static int dimenId04 = 2131165226;
  public static int dimenId05 = 2131165238;
  public static int dimenId06 = 2131165239;
  public static int dimenId07 = 2131165243;
  public static int dimenId08 = 2131165244;
  public static int dimenId09 = 2131165245;
  public static int dimenId10 = 2131166005;
  public static int dimenId11 = 2131166006;
  public static int dimenId12 = 2131166008;
  public static int dimenId13 = 2131166009;
}
