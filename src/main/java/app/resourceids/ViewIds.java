/*
 * Holds view ids as public static int fields that are not final, in an abstract class with no
 * methods, so they are only read or reassigned through the class. The fields form a High and a Low
 * group; each rises in declaration order, and every Low value is below every High value.
 */
package app.resourceids;

// View resource ids.
public abstract class ViewIds{
  /**
   * The High group spans 2131296642 to 2131296728, starting one above the last Low value.
   */
  public static int viewIdHigh01 = 2131296642;
  public static int viewIdHigh02 = 2131296643;
  public static int viewIdHigh03 = 2131296644;
  public static int viewIdHigh04 = 2131296645;
  public static int viewIdHigh05 = 2131296646;
  public static int viewIdHigh06 = 2131296656;
  public static int viewIdHigh07 = 2131296667;
  public static int viewIdHigh08 = 2131296671;
  public static int viewIdHigh09 = 2131296688;
  public static int viewIdHigh10 = 2131296689;
  public static int viewIdHigh11 = 2131296708;
  public static int viewIdHigh12 = 2131296709;
  public static int viewIdHigh13 = 2131296722;
  public static int viewIdHigh14 = 2131296723;
  public static int viewIdHigh15 = 2131296724;
  public static int viewIdHigh16 = 2131296728;

  /**
   * The Low group spans 2131296308 to 2131296641 with uneven gaps, such as 2131296460 to
   * 2131296530 between entries 18 and 19.
   */
  public static int viewIdLow01 = 2131296308;
  public static int viewIdLow02 = 2131296309;
  public static int viewIdLow03 = 2131296310;
  public static int viewIdLow04 = 2131296313;
  public static int viewIdLow05 = 2131296314;
  public static int viewIdLow06 = 2131296316;
  public static int viewIdLow07 = 2131296321;
  public static int viewIdLow08 = 2131296323;
  public static int viewIdLow09 = 2131296324;
  public static int viewIdLow10 = 2131296331;
  public static int viewIdLow11 = 2131296351;
  public static int viewIdLow12 = 2131296375;
  public static int viewIdLow13 = 2131296376;
  public static int viewIdLow14 = 2131296391;
  public static int viewIdLow15 = 2131296392;
  public static int viewIdLow16 = 2131296397;
  public static int viewIdLow17 = 2131296423;
  public static int viewIdLow18 = 2131296460;
  public static int viewIdLow19 = 2131296530;
  public static int viewIdLow20 = 2131296599;
  public static int viewIdLow21 = 2131296633;
  public static int viewIdLow22 = 2131296634;
  public static int viewIdLow23 = 2131296635;
  public static int viewIdLow24 = 2131296639;
  public static int viewIdLow25 = 2131296640;
  public static int viewIdLow26 = 2131296641;
}
