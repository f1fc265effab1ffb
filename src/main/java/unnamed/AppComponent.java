/*
 * Abstract singleton component that exposes a CacheStore and a ServiceModule; closing it closes
 * the CacheStore from getGraph, and its Builder takes a Context before build.
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import javax.inject.Singleton;

@Singleton
public abstract class AppComponent implements Closeable {

  public abstract CacheStore getGraph();

  public abstract ServiceModule getServiceModule();

  @Override
  public void close() throws IOException {
    CacheStore graph = getGraph();
    graph.close();
  }

  public interface Builder {
    Builder setContext(Context application);

    AppComponent build();
  }
}
