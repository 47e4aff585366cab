/*
 * Holds two groups of attribute ids as public static int fields that are not final, so any code
 * can reassign them at run time. The class is abstract and declares no methods, so it is only read
 * through its static fields. Within each group the values rise in declaration order, and every
 * value in the High group is larger than every value in the Low group.
 */
package app.resourceids;

// Attribute resource ids.
public abstract class AttrIds{
  /**
   * The High group runs from 2130969287 to 2130969753; neighbours such as 01 and 02 differ by one,
   * while other steps skip values.
   */
  public static int attrIdHigh01 = 2130969287;
  public static int attrIdHigh02 = 2130969288;
  public static int attrIdHigh03 = 2130969449;
  public static int attrIdHigh04 = 2130969499;
  public static int attrIdHigh05 = 2130969501;
  public static int attrIdHigh06 = 2130969522;
  public static int attrIdHigh07 = 2130969525;
  public static int attrIdHigh08 = 2130969573;
  public static int attrIdHigh09 = 2130969621;
  public static int attrIdHigh10 = 2130969697;
  public static int attrIdHigh11 = 2130969752;
  public static int attrIdHigh12 = 2130969753;

  public static int attrIdLow01 = 2130968578;
  public static int attrIdLow02 = 2130968579;
  public static int attrIdLow03 = 2130968581;
  public static int attrIdLow04 = 2130968585;
  public static int attrIdLow05 = 2130968586;
  public static int attrIdLow06 = 2130968600;
  public static int attrIdLow07 = 2130968604;
  public static int attrIdLow08 = 2130968607;
  public static int attrIdLow09 = 2130968608;
  public static int attrIdLow10 = 2130968617;
  public static int attrIdLow11 = 2130968618;
  public static int attrIdLow12 = 2130968619;
  public static int attrIdLow13 = 2130968638;
  public static int attrIdLow14 = 2130968725;
  public static int attrIdLow15 = 2130968744;
  public static int attrIdLow16 = 2130968755;
  public static int attrIdLow17 = 2130968803;
  public static int attrIdLow18 = 2130968805;
  public static int attrIdLow19 = 2130968807;
  public static int attrIdLow20 = 2130968808;
  public static int attrIdLow21 = 2130968809;
  public static int attrIdLow22 = 2130968858;
  public static int attrIdLow23 = 2130968957;
  public static int attrIdLow24 = 2130968986;
  public static int attrIdLow25 = 2130968994;
  public static int attrIdLow26 = 2130969145;
}
