package unnamed;

import java.io.IOException;

public class CervicalMucusQualityAdapter extends dzx<CervicalMucusQuality> {
  @Override
  public void a(eef out, CervicalMucusQuality value) throws IOException {
    // Unknown is written like null, and null reads back as Unknown. Both round-trip to Unknown.
    if(value == null)
      out.f();
    else if(value == CervicalMucusQuality.Unknown)
      out.f();
    else
      out.a(value.getValue());
  }

  @Override
  public CervicalMucusQuality b(eec in) throws IOException {
    if(in.f() != eee.NULL) {
      int current = in.m();
      for (CervicalMucusQuality s : CervicalMucusQuality.values())
        if (s.getValue() == current) return s;
      // A number matching no constant fails the read.
      throw new IOException(new IllegalArgumentException());
    }
    return CervicalMucusQuality.Unknown;
  }
}
