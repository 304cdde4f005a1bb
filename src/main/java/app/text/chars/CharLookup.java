package app.text.chars;

public final class CharLookup {
  private CharLookup() {}

  public static String[] lookup(char key) {
    return CharLookupTable.table.lookup(key);
  }
}
