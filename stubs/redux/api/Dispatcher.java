// A small replacement of the redux-kotlin library (redux.api), which no registry here serves.
package redux.api;

public interface Dispatcher {
    Object dispatch(Object action);
}
