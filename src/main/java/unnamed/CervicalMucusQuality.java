/*
 * Grades cervical mucus observations, each with a fixed integer code that
 * CervicalMucusQualityAdapter uses as its JSON form; Unknown has code 0.
 */
package unnamed;

public enum CervicalMucusQuality {
  Unknown(0),
  Dry(1),
  NotNoticed(2),
  LowQuality(3),
  MediumQuality(4),
  HighQuality(5);

  int value;

  CervicalMucusQuality(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public boolean isMediumOrBetter() {
    return value >= LowQuality.getValue();
  }
}
