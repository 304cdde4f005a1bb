package app.text.chars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharLookupTest {
  @Test
  public void hanCharacterGivesPinyinAndLatinLetterGivesNone() {
    assertArrayEquals(new String[] {"zhong1", "zhong4"}, CharLookup.lookup('中'));
    assertNull(CharLookup.lookup('a'));
  }
}
