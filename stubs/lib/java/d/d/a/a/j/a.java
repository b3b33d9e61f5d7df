/* Stand-in for AwesomeDialog's Closure (not served by Maven): what a dialog button runs. */
package d.d.a.a.j;

public interface a {
    void a();
}
