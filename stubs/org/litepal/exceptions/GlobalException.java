// Stand-in for LitePal's GlobalException (not the real library).
package org.litepal.exceptions;

public class GlobalException extends RuntimeException {
}
