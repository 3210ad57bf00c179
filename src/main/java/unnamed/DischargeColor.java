/*
 * Lists discharge colours with fixed integer codes, Unknown being 0, used as their JSON form.
 */
package unnamed;

public enum DischargeColor {
  Unknown(0),
  White(1),
  Yellow(2),
  Brown(3),
  Clear(4),
  Pink(5),
  Turbid(6);

  int value;
  DischargeColor(int value) { this.value = value; }
}
