namespace java com.qualatec.thrift.common

/**
 * Pages a list. In a request: where the page starts and how many rows it takes (no context: the
 * whole list). In a response: where the next page starts, and whether one remains.
 */
struct CommonPageContext {
    1: i32 offset,
    2: i32 size,
    3: bool hasMore
}
