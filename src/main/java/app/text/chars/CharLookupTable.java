package app.text.chars;

final class CharLookupTable {
  static final CharTable table = new CharTable();

  private CharLookupTable() {}
}
