/*
 * Declares an empty class with no fields or methods.
 */
package scan;
public class ScanResult {}
