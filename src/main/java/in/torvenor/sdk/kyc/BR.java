/*
 * Integer ids of data-binding variables, matching DataBinderMapperImpl's id-to-name table.
 */
package in.torvenor.sdk.kyc;

public class BR {
  public static final int _all = 0;

  public static final int status = 1;

  public static final int upiData = 2;

  public static final int upiresponse = 3;

  public static final int viewModel = 4;
}
