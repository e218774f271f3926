package log

/** Room DAO of the analytics database's log table; nothing reads it through the DAO. */
interface LogDao
