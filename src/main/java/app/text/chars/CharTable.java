package app.text.chars;

import net.sourceforge.pinyin4j.PinyinHelper;

/** Hanyu Pinyin readings of a Han character from pinyin4j, e.g. "zhong1"; null for any other. */
final class CharTable {
  String[] lookup(char key) {
    return PinyinHelper.toHanyuPinyinStringArray(key);
  }
}
