/*
 * Subclass of AppProperties that adds no members of its own.
 */
package standard;

class ScreenAdapter extends AppProperties {
}
