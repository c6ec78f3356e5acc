/*
 * Maps the articolo_row and commento_row layouts to their data binding classes. A layout resource
 * id is first turned into a small local code through INTERNAL_LAYOUT_ID_LOOKUP, and the root
 * view's tag must then match the expected string before a binding object is created.
 */
package it.taldenor.livesicilia;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ArticoloRowBindingImpl;
import databinding.CommentoRowBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ARTICOLOROW = 1;

  private static final int LAYOUT_COMMENTOROW = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key, so any code above 0 marks a layout known here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.articolo_row, LAYOUT_ARTICOLOROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.commento_row, LAYOUT_COMMENTOROW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds only the mapper from the baseAdapters package of the data binding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with a missing tag throws; an unknown layout returns null without looking
      // at the tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ARTICOLOROW: {
          if ("layout/articolo_row_0".equals(tag)) {
            return new ArticoloRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for articolo_row is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENTOROW: {
          if ("layout/commento_row_0".equals(tag)) {
            return new CommentoRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for commento_row is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so this overload returns null for every layout once the tag is
      // present.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
}
