package unnamed;

import java.io.IOException;

public class DischargeColorAdapter extends dzx<DischargeColor> {
  @Override
  public void a(eef out, DischargeColor value) throws IOException {
    // Null and Unknown are both written as JSON null. Null reads back as Unknown.
    if(value == null)
      out.f();
    else if(value == DischargeColor.Unknown)
      out.f();
    else
      out.a(value.value);
  }

  @Override
  public DischargeColor b(eec in) throws IOException {
    if(in.f() != eee.NULL) {
      int current = in.m();
      for (DischargeColor s : DischargeColor.values())
        if (s.value == current) return s;
      // Codes matching no constant fail with IOException.
      throw new IOException(new IllegalArgumentException());
    }
    return DischargeColor.Unknown;
  }
}
